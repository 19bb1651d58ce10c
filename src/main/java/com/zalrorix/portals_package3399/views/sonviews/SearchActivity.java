/*
 * Runs a search form for one content section at a time, chosen from a row of tabs, and opens a
 * result screen with the first reply. onCreate finds the widgets, reads the channel id and channel
 * list from the launching intent, builds the tabs and asks the server for every section's category
 * list. Tapping search sends a section-specific parser through a NetTask. The reply reaches one of
 * four callbacks, which pass the section number, keyword, category id and parsed entity to
 * SearchResultActivity. The channel field, the per-section category lists and one shared progress
 * dialog tie these steps together.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.log.Debug;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.entity.industrynews.IndustryNews;
import com.zalrorix.portals_package3399.entity.opportunity.Opportunity;
import com.zalrorix.portals_package3399.parse.blog.BlogListParse;
import com.zalrorix.portals_package3399.parse.blog.BlogsParseEntity;
import com.zalrorix.portals_package3399.parse.industrynews.IndustryNewsParse;
import com.zalrorix.portals_package3399.parse.job.JobEntity;
import com.zalrorix.portals_package3399.parse.job.JobParse;
import com.zalrorix.portals_package3399.parse.opportunity.OpportunityParse;
import com.zalrorix.portals_package3399.parse.search2_2.Search2_2_Parser;
import com.zalrorix.portals_package3399.parse.search2_2.Search_Section_Entity;
import com.zalrorix.portals_package3399.parse.search2_2.Section;
import com.zalrorix.portals_package3399.parse.yellow1_3.SubSectionListEntity;
import com.zalrorix.portals_package3399.parse.yellow1_4.YellowParse1_4;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.wheelwidget.NumericWheelAdapter;
import com.zalrorix.portals_package3399.views.wheelwidget.WheelView;

import java.util.Calendar;
import java.util.List;

/**
 * The activity hosts every dialog, request and intent it creates. The shown code ignores
 * savedInstanceState, so onCreate rebuilds all state from the intent and a fresh category request.
 */
public class SearchActivity extends Activity {

    /**
     * These rows are shown or hidden per channel by switchChannelView: the category picker, the
     * VIP check box and the date range.
     */
    private LinearLayout categoryFrame, vipFrame, dateFrame;
    /**
     * categoryName is the row caption. category holds the chosen category's display name, which is
     * mapped back to an id when a search is made.
     */
    private TextView categoryName, category;
    private CheckBox checkBox;
    private TextView dateFrom, dateTo;
    private Calendar mFromDate, mEndDate;
    private EditText keyEdit;

    /**
     * Current section id as a string. The ids 1, 2, 3, 4, 5, 6 and 8 each select their own form
     * layout, category list and request. Any other value leaves the form as it was and makes
     * search do nothing.
     */
    private String channel;
    /**
     * Shared by every request. netWork_category or netWork creates it when it is missing, and each
     * callback closes it. The search methods other than netWork assume it already exists, which
     * holds because initData always calls netWork_category first.
     */
    private MyProgressDialog myProgressDialog = null;

    /**
     * Set from the category reply. A non-null value means that reply has arrived, and
     * getCategoryIdFromName checks this before any lookup.
     */
    private List<Section> sectionList;
    /**
     * There is one field per section id, filled by handleSectionBack. Each stays null until the
     * reply arrives, or for good if the reply lacks that section.
     */
    private Section newsCateList;
    private Section yellowCateList;
    private Section oppCateList;
    private Section exhibitionCateList;
    private Section productCateList;
    private Section JobCateList;

    /**
     * Channel list passed in by the launching screen. It decides which tabs exist and in what
     * order.
     */
    private ChannelList mChannelList;
    /**
     * Callback for the category request and for the news, enterprise, opportunity and job
     * searches. It picks its action by the runtime type of the parsed entity. A null entity only
     * closes the dialog.
     */
    private NetTaskResultInterface back = new NetTaskResultInterface() {

        @Override
        public void netTaskResultInterface(BaseEntity myBaseEntity) {

            if (myBaseEntity != null) {
                // Trimmed as in beginSearch, so result paging sends the keyword that was searched.
                String keyWord = keyEdit.getText().toString().trim();
                // The category reply only stores the lists and opens no screen.
                if (myBaseEntity instanceof Search_Section_Entity) {
                    Search_Section_Entity entity = (Search_Section_Entity) myBaseEntity;
                    handleSectionBack(entity);
                } else if (myBaseEntity instanceof IndustryNews) {
                    IndustryNews entity = (IndustryNews) myBaseEntity;

                    // The category id is derived again from the current label rather than kept
                    // from beginSearch, so both the request and the result screen depend on the
                    // label text.
                    Intent it = new Intent(SearchActivity.this,
                            SearchResultActivity.class);
                    it.putExtra("section", "1");
                    String categoryID = getCategoryIdFromName(category.getText().toString());
                    it.putExtra("categoryID", categoryID);
                    it.putExtra("keyWord", keyWord);
                    it.putExtra("entity", entity);
                    startActivity(it);
                } else if (myBaseEntity instanceof SubSectionListEntity) {
                    SubSectionListEntity entity = (SubSectionListEntity) myBaseEntity;
                    Intent it = new Intent(SearchActivity.this,
                            SearchResultActivity.class);
                    it.putExtra("section", "2");
                    String categoryID = getCategoryIdFromName(category.getText().toString());
                    it.putExtra("categoryID", categoryID);
                    it.putExtra("keyWord", keyWord);
                    it.putExtra("entity", entity);
                    startActivity(it);
                } else if (myBaseEntity instanceof Opportunity) {
                    Opportunity entity = (Opportunity) myBaseEntity;
                    Intent it = new Intent(SearchActivity.this,
                            SearchResultActivity.class);
                    it.putExtra("section", "3");
                    it.putExtra("keyWord", keyWord);
                    // The check box is read again, so the flag is yes or no as beginSearch sent
                    // it, provided the box was not changed in between.
                    String isVip;
                    if (checkBox.isChecked()) {
                        isVip = "yes";
                    } else {
                        isVip = "no";
                    }
                    it.putExtra("isVip", isVip);
                    String categoryID = getCategoryIdFromName(category.getText().toString());
                    it.putExtra("categoryID", categoryID);
                    it.putExtra("entity", entity);
                    startActivity(it);
                } else if (myBaseEntity instanceof JobEntity) {
                    JobEntity entity = (JobEntity) myBaseEntity;
                    Intent it = new Intent(SearchActivity.this,
                            SearchResultActivity.class);
                    // Jobs reuse the opportunity extras under section 8.
                    it.putExtra("section", "8");
                    it.putExtra("keyWord", keyWord);
                    String isVip;
                    if (checkBox.isChecked()) {
                        isVip = "yes";
                    } else {
                        isVip = "no";
                    }
                    it.putExtra("isVip", isVip);
                    String categoryID = getCategoryIdFromName(category.getText().toString());
                    it.putExtra("categoryID", categoryID);
                    it.putExtra("entity", entity);
                    startActivity(it);
                }
            }
            // This runs for null replies and for unmatched entity types too, so the dialog is
            // closed on every path through this callback.
            myProgressDialog.closeProgressDialog();
        }
    };

    /**
     * Horizontal row of section tabs. It stays null until initSectionView runs, and
     * changeSectionState assumes it holds only TextView tabs.
     */
    private LinearLayout subMenuView = null;

    /**
     * Tab tap. The tag is the section id set in initSectionView. The field is assigned before
     * switchChannelView because getCategoryNameFromId and changeSectionState read the field, not
     * the parameter.
     */
    private View.OnClickListener clickItem = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            channel = v.getTag().toString();
            switchChannelView(v.getTag().toString());
        }
    };

    /**
     * One listener serves the back button, the category label, both date labels and the search
     * button, told apart by view id. Other ids are ignored.
     */
    private View.OnClickListener clickView = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.category:
                    categoryDialog();
                    break;
                case R.id.datefrom:
                    showDateDialog(true);
                    break;
                case R.id.dateto:
                    showDateDialog(false);
                    break;
                case R.id.searchbtn:
                    beginSearch();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The same object as this. netWork builds its task, dialog and URL from it.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_home);
        activity = this;
        initView();
        initData();
    }

    /**
     * Without a channel extra, the form keeps its layout defaults and the channel field stays
     * null. The category request is still sent.
     */
    private void initData() {
        channel = getIntent().getStringExtra("channel");
        mChannelList = (ChannelList) getIntent().getSerializableExtra("mChannelList");
        if (mChannelList != null) {
            // Only logs the tab count.
            Log.e("tag", "mChannelList.getChannelVec().size()  = " + mChannelList.getChannelVec().size());
        }
        // initSectionView compares each tab id with channel, and switchChannelView calls equals on
        // it, so both extras are needed before either runs.
        if (mChannelList != null && channel != null) {
            initSectionView();
            // Applies the starting channel's layout and tab highlight. The category lists are
            // still null at this point, so the category label keeps its laid-out text.
            switchChannelView(channel);
        }
        // The reply arrives later through back, and handleSectionBack then fills in the default
        // category label.
        netWork_category();

    }

    /**
     * Shows the rows the given section uses, sets the caption and, once that section's categories
     * have loaded, puts its default category in the label. The parameter picks the branch, but the
     * default-name lookup and the tab highlight read the channel field, so callers set the field
     * to the same value first.
     */
    private void switchChannelView(String channel) {
        // Clears any keyword typed under the previous tab.
        keyEdit.setText("");
        if (channel.equals("1")) {
            categoryFrame.setVisibility(View.VISIBLE);
            categoryName.setText(getString(R.string.newscategory));
            vipFrame.setVisibility(View.GONE);
            dateFrame.setVisibility(View.GONE);
            // If this list is still null or empty, the label keeps its previous text.
            // getCategoryIdFromName then yields an id only if this section has a category with
            // that same name.
            if (newsCateList != null && newsCateList.getCategoryList() != null
                    && newsCateList.getCategoryList().size() > 0) {
                // The default index is passed as a category id and matched against getCategoryId,
                // not used as a list position. An id with no match gives "", and the label falls
                // back to the please-choose text.
                String categoryName = getCategoryNameFromId(newsCateList.getDefaultIndex());
                if (categoryName != null && !categoryName.equals("")) {
                    category.setText(categoryName);
                } else {
                    category.setText(getString(R.string.pleasechoose));
                }
            }
        } else if (channel.equals("2")) {
            categoryFrame.setVisibility(View.VISIBLE);
            categoryName.setText(getString(R.string.enterprisecategory));
            vipFrame.setVisibility(View.GONE);
            dateFrame.setVisibility(View.GONE);
            if (yellowCateList != null && yellowCateList.getCategoryList() != null
                    && yellowCateList.getCategoryList().size() > 0) {
                String categoryName = getCategoryNameFromId(yellowCateList.getDefaultIndex());
                if (categoryName != null && !categoryName.equals("")) {
                    category.setText(categoryName);
                } else {
                    category.setText(getString(R.string.pleasechoose));
                }
            }
        } else if (channel.equals("3")) {
            categoryFrame.setVisibility(View.VISIBLE);
            categoryName.setText(getString(R.string.opportunitycategory));
            // Opportunities and jobs show the VIP check box. Its state is sent as the isVip value.
            vipFrame.setVisibility(View.VISIBLE);
            dateFrame.setVisibility(View.GONE);
            if (oppCateList != null && oppCateList.getCategoryList() != null
                    && oppCateList.getCategoryList().size() > 0) {
                String categoryName = getCategoryNameFromId(oppCateList.getDefaultIndex());
                if (categoryName != null && !categoryName.equals("")) {
                    category.setText(categoryName);
                } else {
                    category.setText(getString(R.string.pleasechoose));
                }
            }
        } else if (channel.equals("4")) {
            categoryFrame.setVisibility(View.VISIBLE);
            categoryName.setText(getString(R.string.exhitioncategory));
            vipFrame.setVisibility(View.GONE);
            // Only exhibitions show the date range row.
            dateFrame.setVisibility(View.VISIBLE);
            if (exhibitionCateList != null && exhibitionCateList.getCategoryList() != null
                    && exhibitionCateList.getCategoryList().size() > 0) {
                String categoryName = getCategoryNameFromId(exhibitionCateList.getDefaultIndex());
                if (categoryName != null && !categoryName.equals("")) {
                    category.setText(categoryName);
                } else {
                    category.setText(getString(R.string.pleasechoose));
                }
            }
        } else if (channel.equals("6")) {
            categoryFrame.setVisibility(View.VISIBLE);
            categoryName.setText(getString(R.string.productcategory));
            vipFrame.setVisibility(View.GONE);
            dateFrame.setVisibility(View.GONE);
            if (productCateList != null && productCateList.getCategoryList() != null
                    && productCateList.getCategoryList().size() > 0) {
                String categoryName = getCategoryNameFromId(productCateList.getDefaultIndex());
                if (categoryName != null && !categoryName.equals("")) {
                    category.setText(categoryName);
                } else {
                    category.setText(getString(R.string.pleasechoose));
                }
            }
        } else if (channel.equals("5")) {
            // Section 5 gets no tab (initSectionView skips it), so this branch is reached only
            // through the channel extra. That section searches by keyword alone.
            categoryFrame.setVisibility(View.GONE);
            vipFrame.setVisibility(View.GONE);
            dateFrame.setVisibility(View.GONE);
        } else if (channel.equals("8")) {
            // Jobs show the keyword field and the VIP row, but no category row.
            categoryFrame.setVisibility(View.GONE);
            vipFrame.setVisibility(View.VISIBLE);
            dateFrame.setVisibility(View.GONE);
        }
        // This runs for every channel value, unknown ones included, so the tab highlight always
        // follows the field.
        changeSectionState();
    }

    /**
     * Highlights the tab whose tag equals the channel field and resets all the others. Every child
     * of subMenuView is cast to TextView, so any other kind of view added to the row would fail
     * here.
     */
    private void changeSectionState() {
        for (int i = 0; i < subMenuView.getChildCount(); i++) {
            TextView tv = (TextView) subMenuView.getChildAt(i);
            if (tv.getTag().equals(channel)) {
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundResource(R.drawable.buttonbg);
            } else {
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(Color.TRANSPARENT);
                // This clears the selected-tab drawable. The background ends up null, like the
                // unselected tabs built with setBackgroundResource(0).
                tv.setBackgroundDrawable(null);
            }
        }
    }


    /**
     * Fetches every section's category list from the main URL, and back receives the reply. It
     * creates the shared progress dialog if needed, and the search methods below rely on that.
     */
    private void netWork_category() {
        Search2_2_Parser baseParse = new Search2_2_Parser();
        NetTask netTask = new NetTask(back, baseParse, this);
        if (myProgressDialog == null)
            myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));

        myProgressDialog.showProgressDialog(netTask);
        netTask.execute(UrlControlUtil.getInstance(this).getMainUrl());
    }

    /**
     * Stores each section's category list by section id. Ids that are not listed are ignored. Only
     * sections 1 to 4 update the label right away, and only when their id is the current channel.
     * Products and jobs get their label the next time switchChannelView runs. Without a channel
     * extra no label is set.
     */
    private void handleSectionBack(Search_Section_Entity mSearch) {
        sectionList = mSearch.getSectionList();
        if (sectionList != null) {
            int len = sectionList.size();
            for (int i = 0; i < len; i++) {
                Section section = sectionList.get(i);
                // A null section or null id is skipped, and the loop goes on to the next entry.
                if (section != null && section.getSectionId() != null) {
                    if (section.getSectionId().equals("1")) {
                        newsCateList = section;
                        if ("1".equals(channel)) {
                            String defaultName = getCategoryNameFromId(newsCateList
                                    .getDefaultIndex());
                            if (defaultName != null && !defaultName.equals(""))
                                category.setText(defaultName);
                        }
                    } else if (section.getSectionId().equals("2")) {
                        yellowCateList = section;
                        if ("2".equals(channel)) {
                            String defaultName = getCategoryNameFromId(yellowCateList
                                    .getDefaultIndex());
                            if (defaultName != null && !defaultName.equals(""))
                                category.setText(defaultName);
                        }
                    } else if (section.getSectionId().equals("3")) {
                        oppCateList = section;
                        if ("3".equals(channel)) {
                            String defaultName = getCategoryNameFromId(oppCateList
                                    .getDefaultIndex());
                            if (defaultName != null && !defaultName.equals(""))
                                category.setText(defaultName);
                        }
                    } else if (section.getSectionId().equals("4")) {
                        exhibitionCateList = section;
                        if ("4".equals(channel)) {
                            String defaultName = getCategoryNameFromId(exhibitionCateList
                                    .getDefaultIndex());
                            if (defaultName != null && !defaultName.equals(""))
                                category.setText(defaultName);
                        }
                    } else if (section.getSectionId().equals("6")) {
                        productCateList = section;
                    } else if (section.getSectionId().equals("8")) {
                        JobCateList = section;
                    }
                }
            }
        }
    }

    /**
     * Finds the form widgets and attaches clickView. Which rows are visible is left to
     * switchChannelView.
     */
    private void initView() {
        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(clickView);

        keyEdit = (EditText) findViewById(R.id.key_endit);

        categoryFrame = (LinearLayout) findViewById(R.id.category_frame);
        categoryName = (TextView) categoryFrame.findViewById(R.id.categoryname);
        category = (TextView) categoryFrame.findViewById(R.id.category);
        category.setOnClickListener(clickView);

        vipFrame = (LinearLayout) findViewById(R.id.vip_frame);
        checkBox = (CheckBox) vipFrame.findViewById(R.id.vip);

        dateFrame = (LinearLayout) findViewById(R.id.date_frame);
        dateFrom = (TextView) dateFrame.findViewById(R.id.datefrom);
        dateFrom.setOnClickListener(clickView);
        dateTo = (TextView) dateFrame.findViewById(R.id.dateto);
        dateTo.setOnClickListener(clickView);

        Button searchbtn = (Button) findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(clickView);
    }

    /**
     * Inflates one tab per channel in mChannelList, in list order. Each tab is tagged with its
     * section id for clickItem and changeSectionState.
     */
    private void initSectionView() {
        subMenuView = (LinearLayout) findViewById(R.id.inner_layout);
        if (mChannelList != null
                && mChannelList.getChannelVec().size() > 0) {
            int cateSize = mChannelList.getChannelVec().size();
            for (int i = 0; i < cateSize; i++) {
                String idString = mChannelList.getChannelVec().get(i).getSectionId();
                // sections 5 and 7 get no tab
                if (Integer.valueOf(idString.trim()) != 5
                        && Integer.valueOf(idString.trim()) != 7) {
                    // With a null parent, inflation returns the layout's root, which is cast to
                    // TextView. The layout params are then set explicitly below.
                    TextView textView = (TextView) getLayoutInflater().inflate(
                            R.layout.buttontext, null);
                    textView.setText(mChannelList.getChannelVec().get(i).getSectionName());
                    // The tag keeps the untrimmed id, while the filter above trims it. The channel
                    // comparison below and changeSectionState both compare against this untrimmed
                    // value.
                    textView.setTag(idString);
                    textView.setOnClickListener(clickItem);
                    // The starting tab gets the selected look here. Later changes go through
                    // changeSectionState.
                    if (channel.equals(mChannelList.getChannelVec().get(i).getSectionId())) {
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(R.drawable.buttonbg);
                    } else {
                        // Resource id 0 removes the background.
                        textView.setBackgroundResource(0);
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so each tab has 5 px on either side, which puts 10
                    // px between neighbours.
                    lp.setMargins(5, 0, 5, 0);
                    textView.setLayoutParams(lp);
                    subMenuView.addView(textView);
                }
            }
        }
    }

    /**
     * Lists the current section's category names in a pick list, in list order. Nothing opens for
     * section 5, for an unknown channel, or before that section's list is set.
     */
    private void categoryDialog() {
        if (channel.equals("1")) {
            if (newsCateList != null && newsCateList.getCategoryList().size() > 0) {
                // The array is filled by position, so each name keeps its list index, and the
                // dialog's which value points back to the same entry.
                String[] newsArray = new String[newsCateList.getCategoryList().size()];
                for (int i = 0; i < newsCateList.getCategoryList().size(); i++) {
                    newsArray[i] = newsCateList.getCategoryList().get(i).getCategoryName();
                }
                showCategoryDialog(newsArray);
            }
        } else if (channel.equals("2")) {
            if (yellowCateList != null && yellowCateList.getCategoryList().size() > 0) {
                String[] yellowArray = new String[yellowCateList.getCategoryList().size()];
                for (int i = 0; i < yellowCateList.getCategoryList().size(); i++) {
                    yellowArray[i] = yellowCateList.getCategoryList().get(i)
                            .getCategoryName();
                }
                showCategoryDialog(yellowArray);
            }
        } else if (channel.equals("3")) {
            if (oppCateList != null && oppCateList.getCategoryList().size() > 0) {
                String[] oppArray = new String[oppCateList.getCategoryList().size()];
                for (int i = 0; i < oppCateList.getCategoryList().size(); i++) {
                    oppArray[i] = oppCateList.getCategoryList().get(i).getCategoryName();
                }
                showCategoryDialog(oppArray);
            }
        } else if (channel.equals("4")) {
            if (exhibitionCateList != null && exhibitionCateList.getCategoryList().size() > 0) {
                String[] exhibitionArray = new String[exhibitionCateList.getCategoryList().size()];
                for (int i = 0; i < exhibitionCateList.getCategoryList().size(); i++) {
                    exhibitionArray[i] = exhibitionCateList.getCategoryList().get(i)
                            .getCategoryName();
                }
                showCategoryDialog(exhibitionArray);
            }
        } else if (channel.equals("6")) {
            if (productCateList != null && productCateList.getCategoryList().size() > 0) {
                String[] productArray = new String[productCateList.getCategoryList().size()];
                for (int i = 0; i < productCateList.getCategoryList().size(); i++) {
                    productArray[i] = productCateList.getCategoryList().get(i)
                            .getCategoryName();
                }
                showCategoryDialog(productArray);
            }
        } else if (channel.equals("8")) {
            if (JobCateList != null && JobCateList.getCategoryList().size() > 0) {
                String[] jobArray = new String[JobCateList.getCategoryList().size()];
                for (int i = 0; i < JobCateList.getCategoryList().size(); i++) {
                    jobArray[i] = JobCateList.getCategoryList().get(i)
                            .getCategoryName();
                }
                showCategoryDialog(jobArray);
            }
        }
    }

    /**
     * Tapping an item passes the name at that position to ChooseCateResult. The cancel button only
     * closes the dialog and leaves the label unchanged.
     */
    private void showCategoryDialog(final String[] array) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.catebtn)
                .setItems(array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChooseCateResult(array[which]);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Only the name is stored. The id is recovered later by getCategoryIdFromName when a search or
     * result screen needs it.
     */
    private void ChooseCateResult(String cateName) {
        category.setText(cateName);
    }

    /**
     * Builds a year, month and day picker from three wheels, preset to today. On OK it writes the
     * chosen date to the from or to label, depending on from.
     */
    private void showDateDialog(final boolean from) {
        LinearLayout dateView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.exhibition_search_date, null);
        final WheelView yearView = new WheelView(this);
        dateView.addView(yearView);

        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        // The range ends at the current year, so today's index is always inside the adapter.
        final NumericWheelAdapter yearAdapter = new NumericWheelAdapter(1970, nowYear);
        yearView.setAdapter(yearAdapter);
        // The index is the offset from 1970, so a year of 1970 + n sits at index n.
        yearView.setCurrentItem(nowYear - 1970);

        final WheelView monthView = new WheelView(this);
        dateView.addView(monthView);
        final NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
        monthView.setAdapter(monthAdapter);
        int nowMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0 while the adapter starts at 1, so month 0 lands on index 0,
        // which shows the label 1.
        monthView.setCurrentItem(nowMonth);

        final WheelView dayView = new WheelView(this);
        dateView.addView(dayView);
        final NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 31);
        dayView.setAdapter(dayAdapter);
        int nowDay = calendar.get(Calendar.DATE);
        // Calendar.DATE counts from 1, so day d sits at index d - 1.
        dayView.setCurrentItem(nowDay - 1);


        new AlertDialog.Builder(this)
                .setView(dateView)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int yearIndex = yearView.getCurrentItem();
                                String year = yearAdapter.getItem(yearIndex);
                                int monthIndex = monthView.getCurrentItem();
                                String month = monthAdapter.getItem(monthIndex);
                                int dayIndex = dayView.getCurrentItem();
                                String day = dayAdapter.getItem(dayIndex);
                                // The wheel labels are joined with hyphens. beginSearch and
                                // backExhibition send this label text, not the Calendar fields.
                                String date = year + "-" + month + "-" + day;
                                if (from) {
                                    mFromDate = Calendar.getInstance();
                                    mFromDate.set(Integer.parseInt(year),
                                            Integer.parseInt(month), Integer.parseInt(day));
                                    dateFrom.setText(date);
                                } else {
                                    mEndDate = Calendar.getInstance();
                                    mEndDate.set(Integer.parseInt(year),
                                            Integer.parseInt(month), Integer.parseInt(day));
                                    dateTo.setText(date);
                                }
                            }
                        }
                ).show();
    }

    /**
     * Reads the category id from the label and the trimmed keyword, checks that the current
     * section has at least one criterion, and starts that section's request. An empty form gets a
     * toast instead. Unknown channel values do nothing.
     */
    private void beginSearch() {
        String categoryId = getCategoryIdFromName(category.getText().toString());
        // A matched category can carry a null id. Mapping it to "" keeps the equals checks below
        // from failing.
        if (categoryId == null) categoryId = "";
        String keyWord = keyEdit.getText().toString().trim();

        // For example, news with the label still showing the please-choose text and an empty
        // keyword gives id "" and keyword "", so only the toast appears.
        if (channel.equals("1")) {
            if (categoryId.equals("") && keyWord.equals("")) {
                Toast.makeText(this, getString(R.string.nosearch), Toast.LENGTH_SHORT).show();
            } else {
                newsSearch(categoryId, keyWord);
            }
        } else if (channel.equals("2")) {
            if (categoryId.equals("") && keyWord.equals("")) {
                Toast.makeText(this, getString(R.string.nosearch), Toast.LENGTH_SHORT).show();
            } else {
                enterPriseSearch(categoryId, keyWord);
            }
        } else if (channel.equals("3")) {
            // The flag is always the string yes or no.
            String isVip;
            if (checkBox.isChecked()) {
                isVip = "yes";
            } else {
                isVip = "no";
            }
            if (categoryId.equals("") && keyWord.equals("") && isVip.equals("")) {
                Toast.makeText(this, getString(R.string.nosearch), Toast.LENGTH_SHORT).show();
            } else {
                opportunitySearch(categoryId, keyWord, isVip);
            }
        } else if (channel.equals("4")) {
            // The date labels show the datebtn placeholder until a date is picked, and that text
            // counts as no date.
            String beginTime = dateFrom.getText().toString();
            if (beginTime.equals(getString(R.string.datebtn))) {
                beginTime = "";
            }
            String endTime = dateTo.getText().toString();
            if (endTime.equals(getString(R.string.datebtn))) {
                endTime = "";
            }
            if (categoryId.equals("") && keyWord.equals("") && beginTime.equals("")
                    && endTime.equals("")) {
                Toast.makeText(this, getString(R.string.nosearch), Toast.LENGTH_SHORT).show();
            } else {
                exhibitionSearch(categoryId, keyWord, beginTime, endTime);
            }
        } else if (channel.equals("6")) {
            if (categoryId.equals("") && keyWord.equals("")) {
                Toast.makeText(this, getString(R.string.nosearch), Toast.LENGTH_SHORT).show();
            } else {
                productSearch(categoryId, keyWord);
            }
        } else if (channel.equals("5")) {
            // This search needs a logged-in user. Otherwise the login screen opens and nothing
            // here resumes the search afterwards, so the user must tap search again.
            if (Constants.isLogIn) {
                if (keyWord.equals("")) {
                    Toast.makeText(this, getString(R.string.nosearch), Toast.LENGTH_SHORT).show();
                } else {
                    // backCircleSearch receives the reply, and the content id "-1" goes unchanged
                    // to BlogListParse.
                    netWork(backCircleSearch, keyWord, "-1");
                }
            } else {
                Intent it = new Intent(this, LoginActivity.class);
                startActivity(it);
            }
        } else if (channel.equals("8")) {
            String isVip;
            if (checkBox.isChecked()) {
                isVip = "yes";
            } else {
                isVip = "no";
            }
            if (categoryId.equals("") && keyWord.equals("") && isVip.equals("")) {
                Toast.makeText(this, getString(R.string.nosearch), Toast.LENGTH_SHORT).show();
            } else {
                jobSearch(categoryId, keyWord, isVip);
            }
        }
    }

    /**
     * Finds the category id whose name equals the text shown, searching only the current section.
     * It returns "" when the name is not found, and for every section until the categories have
     * arrived or when the reply lacked that section.
     */
    private String getCategoryIdFromName(String categoryName) {
        String categoryId = "";
        if (sectionList != null) {
            if (channel.equals("1") && newsCateList != null) {
                int len = newsCateList.getCategoryList().size();
                // The first match wins. If two categories share a name, the first one's id is
                // returned.
                for (int i = 0; i < len; i++) {
                    if (newsCateList.getCategoryList().get(i).getCategoryName()
                            .equals(categoryName)) {
                        categoryId = newsCateList.getCategoryList().get(i)
                                .getCategoryId();
                        break;
                    }
                }
            } else if (channel.equals("2") && yellowCateList != null) {
                int len = yellowCateList.getCategoryList().size();
                for (int i = 0; i < len; i++) {
                    if (yellowCateList.getCategoryList().get(i).getCategoryName()
                            .equals(categoryName)) {
                        categoryId = yellowCateList.getCategoryList().get(i)
                                .getCategoryId();
                        break;
                    }
                }
            } else if (channel.equals("3") && oppCateList != null) {
                int len = oppCateList.getCategoryList().size();
                for (int i = 0; i < len; i++) {
                    if (oppCateList.getCategoryList().get(i).getCategoryName()
                            .equals(categoryName)) {
                        categoryId = oppCateList.getCategoryList().get(i)
                                .getCategoryId();
                        break;
                    }
                }
            } else if (channel.equals("4") && exhibitionCateList != null) {
                int len = exhibitionCateList.getCategoryList().size();
                for (int i = 0; i < len; i++) {
                    if (exhibitionCateList.getCategoryList().get(i).getCategoryName()
                            .equals(categoryName)) {
                        categoryId = exhibitionCateList.getCategoryList().get(i)
                                .getCategoryId();
                        break;
                    }
                }
            } else if (channel.equals("6") && productCateList != null) {
                int len = productCateList.getCategoryList().size();
                for (int i = 0; i < len; i++) {
                    if (productCateList.getCategoryList().get(i).getCategoryName()
                            .equals(categoryName)) {
                        categoryId = productCateList.getCategoryList().get(i)
                                .getCategoryId();
                        break;
                    }
                }
            } else if (channel.equals("8")) {
                if (JobCateList != null) {
                    int len = JobCateList.getCategoryList().size();
                    for (int i = 0; i < len; i++) {
                        if (JobCateList.getCategoryList().get(i).getCategoryName()
                                .equals(categoryName)) {
                            categoryId = JobCateList.getCategoryList().get(i)
                                    .getCategoryId();
                            break;
                        }
                    }
                }
            }
        }
        return categoryId;
    }

    /**
     * The inverse of getCategoryIdFromName: it returns the first name whose id equals categoryId,
     * or "" when none matches or the channel has no list. It reads the current section's list
     * without a null check, so it is called only once that list exists. switchChannelView checks
     * the list first, and handleSectionBack has just assigned it.
     */
    private String getCategoryNameFromId(String categoryId) {
        String categoryName = "";

        if (channel.equals("1")) {
            int len = newsCateList.getCategoryList().size();
            for (int i = 0; i < len; i++) {
                if (newsCateList.getCategoryList().get(i).getCategoryId()
                        .equals(categoryId)) {
                    categoryName = newsCateList.getCategoryList().get(i)
                            .getCategoryName();
                    break;
                }
            }
        } else if (channel.equals("2")) {
            int len = yellowCateList.getCategoryList().size();
            for (int i = 0; i < len; i++) {
                if (yellowCateList.getCategoryList().get(i).getCategoryId()
                        .equals(categoryId)) {
                    categoryName = yellowCateList.getCategoryList().get(i)
                            .getCategoryName();
                    break;
                }
            }
        } else if (channel.equals("3")) {
            int len = oppCateList.getCategoryList().size();
            for (int i = 0; i < len; i++) {
                if (oppCateList.getCategoryList().get(i).getCategoryId()
                        .equals(categoryId)) {
                    categoryName = oppCateList.getCategoryList().get(i)
                            .getCategoryName();
                    break;
                }
            }
        } else if (channel.equals("4")) {
            int len = exhibitionCateList.getCategoryList().size();
            for (int i = 0; i < len; i++) {
                if (exhibitionCateList.getCategoryList().get(i).getCategoryId()
                        .equals(categoryId)) {
                    categoryName = exhibitionCateList.getCategoryList().get(i)
                            .getCategoryName();
                    break;
                }
            }
        } else if (channel.equals("6")) {
            int len = productCateList.getCategoryList().size();
            for (int i = 0; i < len; i++) {
                if (productCateList.getCategoryList().get(i).getCategoryId()
                        .equals(categoryId)) {
                    categoryName = productCateList.getCategoryList().get(i)
                            .getCategoryName();
                    break;
                }
            }
        } else if (channel.equals("8")) {
            int len = JobCateList.getCategoryList().size();
            for (int i = 0; i < len; i++) {
                if (JobCateList.getCategoryList().get(i).getCategoryId()
                        .equals(categoryId)) {
                    categoryName = JobCateList.getCategoryList().get(i)
                            .getCategoryName();
                    break;
                }
            }
        }
        return categoryName;
    }

    /**
     * Callback for the blog keyword search started by netWork. A non-null reply is taken as a
     * BlogsParseEntity and opened as section 5 with only the keyword. The dialog closes either
     * way.
     */
    private NetTaskResultInterface backCircleSearch = new NetTaskResultInterface() {

        @Override
        public void netTaskResultInterface(BaseEntity myBaseEntity) {

            Debug.out("backCircleSearch");
            if (myBaseEntity != null) {
                BlogsParseEntity entity = (BlogsParseEntity) myBaseEntity;
                Intent it = new Intent(SearchActivity.this,
                        SearchResultActivity.class);
                it.putExtra("section", "5");
                it.putExtra("keyWord", keyEdit.getText().toString().trim());
                it.putExtra("entity", entity);
                startActivity(it);
            }
            myProgressDialog.closeProgressDialog();
        }
    };

    /**
     * Sends a blog list request to the member URL, while every other search uses the main URL. It
     * builds its task, dialog and URL from the activity field and creates the dialog itself if it
     * is missing.
     */
    public void netWork(NetTaskResultInterface ntri, String keyWord,
                        String contentid) {
        BlogListParse mParse = new BlogListParse(keyWord, contentid);
        String url = UrlControlUtil.getInstance(activity).getMemberUrl();
        NetTask netTask = new NetTask(ntri, mParse, activity);
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(activity,
                    activity.getString(R.string.loading));
        }
        myProgressDialog.showProgressDialog(netTask);
        netTask.execute(url);
    }

    /**
     * News search on the main URL, whose reply goes to back. The empty strings fill the parser
     * arguments that this screen does not set.
     */
    private void newsSearch(String categoryId, String keyWord) {
        IndustryNewsParse mParse = new IndustryNewsParse(Constants.companyId, "1",
                "20", categoryId, "", keyWord, "", "");
        NetTask netTask = new NetTask(back, mParse, this);
        myProgressDialog.showProgressDialog(netTask);
        netTask.execute(UrlControlUtil.getInstance(this).getMainUrl());
    }

    /**
     * Enterprise search. Keyword and category id go to YellowParse1_4 with section "2", and back
     * opens the result as section 2.
     */
    private void enterPriseSearch(String categoryId, String keyWord) {
        YellowParse1_4 baseParse = new YellowParse1_4("2", "", "", keyWord,
                categoryId, "", "", "");
        NetTask task = new NetTask(back, baseParse, this);
        myProgressDialog.showProgressDialog(task);
        task.execute(UrlControlUtil.getInstance(this).getMainUrl());
    }

    /**
     * Opportunity search carrying the VIP flag. back opens the result as section 3.
     */
    private void opportunitySearch(String categoryId, String keyWord, String isVip) {
        OpportunityParse baseParse = new OpportunityParse(
                Constants.companyId, "3", "", categoryId, "", keyWord, isVip);
        NetTask task = new NetTask(back, baseParse, this);
        myProgressDialog.showProgressDialog(task);
        task.execute(UrlControlUtil.getInstance(this).getMainUrl());
    }

    /**
     * Job search, built like the opportunity search but with JobParse and section "8".
     */
    private void jobSearch(String categoryId, String keyWord, String isVip) {
        JobParse baseParse = new JobParse(
                Constants.companyId, "8", "", categoryId, "", keyWord, isVip);
        NetTask task = new NetTask(back, baseParse, this);
        myProgressDialog.showProgressDialog(task);
        task.execute(UrlControlUtil.getInstance(this).getMainUrl());
    }

    /**
     * Exhibition search. It uses the same parser as the enterprise search, with section "4" plus
     * the date range, so it needs backExhibition to tag the result as section 4.
     */
    private void exhibitionSearch(String categoryId, String keyWord,
                                  String beginTime, String endTime) {
        YellowParse1_4 baseParse = new YellowParse1_4("4", "", "", keyWord,
                categoryId, "", beginTime, endTime);
        NetTask task = new NetTask(backExhibition, baseParse, this);
        myProgressDialog.showProgressDialog(task);
        task.execute(UrlControlUtil.getInstance(this).getMainUrl());
    }

    /**
     * Product search with section "6". It goes to backProduct for the same reason.
     */
    private void productSearch(String categoryId, String keyWord) {
        YellowParse1_4 baseParse = new YellowParse1_4("6", "", "", keyWord,
                categoryId, "", "", "");
        NetTask task = new NetTask(backProduct, baseParse, this);
        myProgressDialog.showProgressDialog(task);
        task.execute(UrlControlUtil.getInstance(this).getMainUrl());
    }

    /**
     * Opens exhibition results only for a SubSectionListEntity, and any other reply just closes
     * the dialog. The dates are read from the labels again with the same placeholder rule as
     * beginSearch, so the result screen gets the range that was searched.
     */
    private NetTaskResultInterface backExhibition = new NetTaskResultInterface() {

        @Override
        public void netTaskResultInterface(BaseEntity myBaseEntity) {

            if (myBaseEntity != null
                    && myBaseEntity instanceof SubSectionListEntity) {
                SubSectionListEntity entity = (SubSectionListEntity) myBaseEntity;
                Intent it = new Intent(SearchActivity.this,
                        SearchResultActivity.class);
                it.putExtra("section", "4");
                String categoryID = getCategoryIdFromName(category.getText().toString());
                it.putExtra("categoryID", categoryID);
                it.putExtra("keyWord", keyEdit.getText().toString().trim());
                String beginTime = dateFrom.getText().toString();
                if (beginTime.equals(getString(R.string.datebtn))) {
                    beginTime = "";
                }
                String endTime = dateTo.getText().toString();
                if (endTime.equals(getString(R.string.datebtn))) {
                    endTime = "";
                }
                it.putExtra("beginTime", beginTime);
                it.putExtra("endTime", endTime);

                it.putExtra("entity", entity);
                startActivity(it);
            }
            myProgressDialog.closeProgressDialog();
        }
    };

    /**
     * Opens product results as section 6 with the category id and keyword. Like backExhibition, it
     * opens nothing for other entity types but still closes the dialog.
     */
    private NetTaskResultInterface backProduct = new NetTaskResultInterface() {

        @Override
        public void netTaskResultInterface(BaseEntity myBaseEntity) {

            if (myBaseEntity != null
                    && myBaseEntity instanceof SubSectionListEntity) {
                SubSectionListEntity entity = (SubSectionListEntity) myBaseEntity;
                Intent it = new Intent(SearchActivity.this,
                        SearchResultActivity.class);
                it.putExtra("section", "6");
                String categoryID = getCategoryIdFromName(category.getText().toString());
                it.putExtra("categoryID", categoryID);
                it.putExtra("keyWord", keyEdit.getText().toString().trim());

                it.putExtra("entity", entity);
                startActivity(it);
            }
            myProgressDialog.closeProgressDialog();
        }
    };
}
