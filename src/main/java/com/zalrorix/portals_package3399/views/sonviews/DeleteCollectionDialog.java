/*
 * Asks the user to confirm removing a saved item and, on OK, deletes from the given DbProvider
 * every stored record whose id matches the item's. The section type string picks the class the
 * item is cast to and which id getter is compared, so db is expected to hold records of that
 * class. After OK the optional Result callback is told true. Cancel closes the dialog without
 * deleting or calling back.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.entity.industrynews.InformationItem;
import com.zalrorix.portals_package3399.entity.opportunity.OpportunityItem;
import com.zalrorix.portals_package3399.parse.job.Job;
import com.zalrorix.portals_package3399.parse.yellow1_2.Exhibition;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;

import java.util.ArrayList;
import java.util.List;

public class DeleteCollectionDialog {
    /**
     * Callback run after OK; the shown code only ever passes true, even when the section type
     * matches no branch and nothing was deleted.
     */
    public interface Result {
        void success(boolean isSuccess);
    }

    public static void showDeleteDialog(final Activity mContext, String name, String sectionType, final Object object,
                                        final DbProvider db, final Result result) {
        // Final copy of sectionType so the anonymous click listener below can read it.
        final String sectionId = sectionType;
        String infoStr1 = mContext.getString(R.string.collectionstr1);
        String infoStr2 = mContext.getString(R.string.collectionstr2);
        // The message is the two resource strings joined around name with single spaces, e.g. for
        // name "News A" it reads collectionstr1, a space, News A, a space, then collectionstr2.
        String infoStr = infoStr1 + " " + name + " " + infoStr2;
        new AlertDialog.Builder(mContext).setTitle(R.string.dialogtip)
                .setMessage(infoStr)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each branch casts object to its section's class, so an object of another
                        // class throws ClassCastException here.
                        if (sectionId.equals("1")) {
                            InformationItem deleteInfor = (InformationItem) object;
                            // Walks a copy of findAll, so deleting from db cannot alter the list
                            // being iterated; every record with a matching id is removed, so
                            // duplicates all go.
                            List<InformationItem> list = new ArrayList<InformationItem>(db.findAll());
                            for (InformationItem info : list) {
                                if (info.getId().equals(deleteInfor.getId())) {
                                    db.delete(info);
                                }
                            }
                        } else if (sectionId.equals("2")) {
                            EnterpriseIntro deleteInfor = (EnterpriseIntro) object;
                            List<EnterpriseIntro> list = new ArrayList<EnterpriseIntro>(db.findAll());
                            for (EnterpriseIntro info : list) {
                                // Enterprise records match on enterprise id rather than getId.
                                if (info.getEnterpriseId().equals(deleteInfor.getEnterpriseId())) {
                                    db.delete(info);
                                }
                            }
                        } else if (sectionId.equals("3")) {
                            OpportunityItem deleteInfor = (OpportunityItem) object;
                            List<OpportunityItem> list = new ArrayList<OpportunityItem>(db.findAll());
                            for (OpportunityItem info : list) {
                                if (info.getId().equals(deleteInfor.getId())) {
                                    db.delete(info);
                                }
                            }
                        } else if (sectionId.equals("4")) {
                            Exhibition deleteInfor = (Exhibition) object;
                            List<Exhibition> list = new ArrayList<Exhibition>(db.findAll());
                            for (Exhibition info : list) {
                                if (info.getId().equals(deleteInfor.getId())) {
                                    db.delete(info);
                                }
                            }
                        } else if (sectionId.equals("8")) {
                            // Section 8 holds jobs; any section id other than 1, 2, 3, 4 or 8
                            // skips deletion but still reaches the callback below.
                            Job job = (Job) object;
                            List<Job> joblist = new ArrayList<>(db.findAll());
                            for (Job j : joblist) {
                                if (j.getId().equals(job.getId())) {
                                    db.delete(j);
                                }
                            }
                        }
                        // A null result is allowed; the delete then happens with no notification.
                        if (result != null) {
                            result.success(true);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }
}
