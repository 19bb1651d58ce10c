/*
 * Lists the user's orders with name and enterprise name. The delete icon opens a confirm dialog,
 * and confirming sends a delete request in a NetTask while a non-cancelable progress dialog is
 * shown. The callback shows the server message as a toast. On "yes" it removes the order with the
 * matching id, tells MyOrderActivity to update its no-data state and redraws the list.
 */
package com.zalrorix.portals_package3399.adpater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.myOrder.DeleteMyOrderXmlHelper;
import com.zalrorix.portals_package3399.parse.myOrder.MyOrderModel;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.sonviews.MyOrderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list adapter whose rows carry a delete button that asks for confirmation and then
 * calls the server.
 */
public class MyOrderAdapter extends BaseAdapter {

    private List<MyOrderModel> list = new ArrayList<MyOrderModel>();
    /**
     * The context must be a MyOrderActivity, because the cast throws otherwise and showNOData is
     * called on it.
     */
    private MyOrderActivity mContext;
    /**
     * Created on the first delete and reused for later ones.
     */
    private MyProgressDialog myProgressDialog = null;

    public MyOrderAdapter(Context context) {
        mContext = (MyOrderActivity) context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MyOrderModel myOrderModel = list.get(position);
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.my_order_item, null);
        }
        convertView.setTag(myOrderModel);
        TextView title = (TextView) convertView.findViewById(R.id.title_text);
        title.setText(myOrderModel.getName());
        TextView content = (TextView) convertView
                .findViewById(R.id.content_text);
        content.setText(myOrderModel.getEnterName());
        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.delete_img);
        // The tag and listener are reset on every bind, so a recycled row deletes the order it
        // currently shows.
        imageView.setTag(myOrderModel);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyOrderModel order = (MyOrderModel) v.getTag();
                deleteMyOrder(order);

            }
        });
        return convertView;
    }

    private void deleteMyOrder(final MyOrderModel order) {
        // Only the positive button calls the network. The negative button just lets the dialog
        // close.
        new AlertDialog.Builder(mContext)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        netWorkDelMyOrder(order);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setTitle("提示").setMessage("是否删除此订购").create().show();
    }

    /**
     * Replaces the contents with a copy of items and redraws.
     */
    public void refush(List<MyOrderModel> items) {
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void addData(List<MyOrderModel> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    private void netWorkDelMyOrder(final MyOrderModel order) {
        NetTask task = new NetTask(new NetTaskResultInterface() {
            @Override
            public void netTaskResultInterface(BaseEntity myBaseEntity) {
                // Results other than a LoginResult are ignored apart from closing the dialog. Any
                // LoginResult shows its message, and a row is removed only when the result is
                // "yes".
                if (myBaseEntity != null && myBaseEntity instanceof LoginResult) {
                    LoginResult entity = (LoginResult) myBaseEntity;
                    Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_SHORT).show();
                    if (entity.getResult().equals("yes")) {

                        for (int i = 0; i < list.size(); i++) {
                            MyOrderModel model = list.get(i);
                            // Stops at the first row with the same id, so at most one row is
                            // removed.
                            if (model.getId() == order.getId()) {
                                list.remove(i);
                                mContext.showNOData();
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                // Runs on every callback path, so the dialog is closed even when the delete fails.
                myProgressDialog.closeProgressDialog();
            }
        }, new DeleteMyOrderXmlHelper(mContext, order.getId() + ""), mContext);
        // The dialog must exist before execute, because the callback closes it.
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(mContext, mContext.getString(R.string.loading));
        }
        myProgressDialog.setCancelable(false);
        myProgressDialog.showProgressDialog(task);
        // The base URL from UrlControlUtil is passed to the task; the order id travels in
        // DeleteMyOrderXmlHelper.
        task.execute(UrlControlUtil.getInstance(mContext).getMainUrl());
    }

}
