/*
 * Shows the user's subscriptions ten per page in an XListView. When a row is tapped, it fetches
 * that entry's enterprise details and opens YelloPageActivity with them. The first page is
 * requested with pageIndex 0 under a blocking progress dialog. Later pages come from the list's
 * load-more gesture and show only the list's own footer. One callback, back, serves both page
 * replies (SubscriptionListEntity) and enterprise replies (EnterpriseIntro), and the single task
 * field holds the latest request.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.MySubscriptionAdapter;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.subscription.SubscriptionEntity;
import com.zalrorix.portals_package3399.parse.subscription.SubscriptionListEntity;
import com.zalrorix.portals_package3399.parse.subscription.SubscriptionParse;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;
import com.zalrorix.portals_package3399.parse.yellow1_7.YellowParser1_7;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.widget.XListView;

import java.util.List;

/**
 * 我的订阅
 */
public class MySubscriptionActivity extends Activity implements XListView.IXListViewListener{
    /**
     * Page size sent with every list request.
     */
    private final static int COUNT = 10;
    private MyProgressDialog myProgressDialog = null;
    private MySubscriptionAdapter adapter;
    private NetTask task;
    private View nodatatext;
    private XListView listView;
    /**
     * A value of 0 marks the first load, which replaces the adapter data; any positive value means
     * an appended page. The initial 1 is overwritten by setData before any request.
     */
    private int pageIndex = 1;
    /**
     * The first page's reply, kept so load-more can read the last page number. Later pages only
     * update its page_num and page_flag.
     */
    private SubscriptionListEntity subscriptionListEntity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_subscription_activity);
        initView();
        setData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.titlestr)).setText(getString(R.string.my_subscription));
        nodatatext = findViewById(R.id.nodatatext);
        listView = (XListView) findViewById(R.id.listView);
        adapter = new MySubscriptionAdapter(this);
        listView.setAdapter(adapter);
        // Pull-refresh stays off; pull-load is enabled while the reply's page_flag has "down".
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Relies on the adapter having tagged each row view with its SubscriptionEntity.
                SubscriptionEntity entity = (SubscriptionEntity) view.getTag();
                netWorkGetEnterpriseIntro(entity);
            }
        });
    }

    private void setData() {
        pageIndex = 0;
        netWorkGetSubscription();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        netWorkGetMoreSubscription();
    }

    /**
     * onLoad runs for every reply, including enterprise replies and null results, so a running
     * load-more indicator is stopped whatever comes back.
     */
    private NetTaskResultInterface back = new NetTaskResultInterface() {

        @Override
        public void netTaskResultInterface(BaseEntity myBaseEntity) {

            if (null != myBaseEntity) {
                if (myBaseEntity instanceof SubscriptionListEntity) {
                    SubscriptionListEntity entity = (SubscriptionListEntity) myBaseEntity;
                    handleSubsctiptionData(entity);
                } else if (myBaseEntity instanceof EnterpriseIntro) {// 获取企业基本信息
                    EnterpriseIntro intro = (EnterpriseIntro) myBaseEntity;
                    openActivity(intro);
                }
            }
            onLoad();
            if (null != myProgressDialog) {
                myProgressDialog.closeProgressDialog();
            }
            if (null != task) {
                task.cancel(true);
            }
        }

    };
    
    private void netWorkGetSubscription() {
        task = new NetTask(back, new SubscriptionParse(pageIndex, COUNT),
                this);
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(this,
                    getString(R.string.loading));
        }
        myProgressDialog.setCancelable(false);
        myProgressDialog.showProgressDialog(task);
        task.execute(UrlControlUtil.getInstance(this).getMainUrl());
    }

    /**
     * 根据企业ID获取企业信息数据接口
     */
    private void netWorkGetEnterpriseIntro(SubscriptionEntity entity) {
        // Sends the app-wide company id together with the tapped entry's id; the reply reaches
        // back as an EnterpriseIntro.
        task = new NetTask(back, new YellowParser1_7(Constants.companyId,
                entity.getId()), this);
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(this,
                    getString(R.string.loading));
        }
        myProgressDialog.setCancelable(false);
        myProgressDialog.showProgressDialog(task);
        task.execute(UrlControlUtil.getInstance(this).getMainUrl());
    }
    
    /**
     * Asks for the page after the last one received: a stored page_num of "2" gives pageIndex 3.
     * If nothing is stored yet or page_num is not a number, the catch falls back to page 1. No
     * progress dialog is shown here; the list's footer shows the loading state.
     */
    private void netWorkGetMoreSubscription() {
        try {
            pageIndex = Integer.parseInt(subscriptionListEntity.getPage_num()) + 1;
        } catch (Exception e) {
            pageIndex = 1;
        }
        task = new NetTask(back, new SubscriptionParse(pageIndex, COUNT),
                this);
        task.execute(UrlControlUtil.getInstance(this).getMainUrl());
    }

    /**
     * Replaces the rows on the first load (pageIndex 0) and appends them otherwise. It then
     * enables load-more only while page_flag contains "down"; a null flag turns load-more off.
     */
    private void handleSubsctiptionData(SubscriptionListEntity entity) {
        nodatatext.setVisibility(View.GONE);
        List<SubscriptionEntity> list = entity.getDataList();
        if (pageIndex <= 0) {
            subscriptionListEntity = entity;
            adapter.refush(list);
        } else {
            subscriptionListEntity.setPage_flag(entity.getPage_flag());
            subscriptionListEntity.setPage_num(entity.getPage_num());
            adapter.addData(list);
        }
        listView.setPullLoadEnable(entity.getPage_flag() != null && entity.getPage_flag().indexOf("down") != -1);
        // The empty view is shown only when the adapter ends up with no rows. A later reply hides
        // it again but never shows the list, which stays GONE.
        if (adapter.getCount() < 1) {
            listView.setVisibility(View.GONE);
            nodatatext.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Passes the enterprise details as an extra under the key "enterpriseIntro".
     */
    private void openActivity(EnterpriseIntro intro) {
        Intent intent = new Intent(this, YelloPageActivity.class);
        intent.putExtra("enterpriseIntro", intro);
        startActivity(intent);
    }
}
