/*
 * Shows the information-circle screen: a pull-to-refresh list with a header view and a publish
 * button, which switches between a hot-topics adapter and a concerned-topics adapter. loadView
 * builds everything once: initData sets up the receiver, task pool and callback, initViews
 * inflates the views, and initWidgetActions wires the listeners and starts the first load. Each
 * request sets offset, page size and tab type on the shared jsonHelper, then runs a
 * DataJsonAsyncTask through dataPool with mode 0 (first load), 1 (pull refresh) or 2 (load more).
 * The callback passes its first extra param to updateView as that mode. recycleView cancels the
 * last task and unregisters the refresh receiver that initData registered.
 */
package com.zalrorix.portals_package3399.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrorix.android.api.util.ErrorCodeUtil;
import com.zalrorix.android.model.ErrorModel;
import com.zalrorix.android.service.helper.DataAsyncTaskPool;
import com.zalrorix.android.service.helper.DataJsonAsyncTask;
import com.zalrorix.android.service.helper.DataServiceHelper;
import com.zalrorix.android.util.AppUtil;
import com.zalrorix.android.util.ResourceUtil;
import com.zalrorix.android.util.ToastUtil;
import com.zalrorix.android.widget.pulltorefresh.PullToRefreshListView;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.service.model.CricleMainListModel;
import com.zalrorix.portals_package3399.service.model.MainWeiboModel;
import com.zalrorix.portals_package3399.service.net.CricleMainListJsonHelper;
import com.zalrorix.portals_package3399.ui.CriclePublishActivity;
import com.zalrorix.portals_package3399.ui.adapter.ConcernedTopicsAdapter;
import com.zalrorix.portals_package3399.ui.adapter.HotTopicsAdapter;
import com.zalrorix.portals_package3399.ui.constant.Menhu3Constant;
import com.zalrorix.portals_package3399.ui.view.LoadingDialog;
import com.zalrorix.portals_package3399.ui.view.NewCricleListHeadView;

import java.util.List;

/**
 * 信息圈主页面
 */
@SuppressLint("NewApi")
public class NewCircleView extends BaseView implements Menhu3Constant {
    private FragmentActivity activity = null;
    private NewCricleListHeadView listHeadView;
    protected PullToRefreshListView pullToRefreshListView;
    private ConcernedTopicsAdapter concernedTopicsAdapter;
    private HotTopicsAdapter hotTopicsAdapter;
    private CricleMainListJsonHelper jsonHelper;
    private DataServiceHelper dataServiceHelper;
    private DataAsyncTaskPool dataPool;
    private DataJsonAsyncTask asyncTask;
    /**
     * TYPE_HOT selects the hot-topics adapter; any other value selects the concerned-topics adapter.
     */
    private int currentListType = TYPE_HOT;// 默认为热门话题
    private ImageView mTopImageView;
    /**
     * Shared by both tabs and recomputed by setAdapterView whenever a tab is shown.
     */
    private int pageNum = 1;
    /**
     * The bottom loader's state of each tab (hot, concerned), kept while the other tab is shown.
     */
    private int[] bottomStates = { PullToRefreshListView.BOTTOM_END, PullToRefreshListView.BOTTOM_END };
    private LoadingDialog loadingDialog;
    private RelativeLayout failBox;
    private ImageView failImg;
    private TextView failText;
    /**
     * 刷新
     */
    public static final String REFRESH_FILTER = "refreshFilter";
    /**
     * Int extra read by the receiver: 0 reloads the first page, a missing extra reads as -1 and,
     * like any other value, is ignored.
     */
    public static final String REFRESH_TYPE = "refreshType";
    private RefreshBroadcastReceiver refreshBroadcastReceiver = new RefreshBroadcastReceiver();

    private View publishView;
    private View publishBtn;

    protected ResourceUtil resourceUtil;
    protected String TAG;

    public NewCircleView(FragmentActivity activity) {
        this.activity = activity;
        resourceUtil = ResourceUtil.getInstance(activity.getApplicationContext());
        TAG = this.toString();
    }

    /**
     * Builds only while mainView is null, so later calls return the same view without registering
     * the receiver or starting a load again.
     */
    public BaseView loadView() {
        if (mainView == null) {
            initData();
            initViews();
            initWidgetActions();
        }
        return this;
    }

    protected void initData() {
        // The action is the app's package name followed by REFRESH_FILTER, so a sender must build
        // the same string to reach this receiver.
        IntentFilter intentFilter = new IntentFilter(AppUtil.getPackageName(activity) + REFRESH_FILTER);
        activity.registerReceiver(refreshBroadcastReceiver, intentFilter);
        loadingDialog = new LoadingDialog(activity, R.style.dialog2_style, false);
        dataPool = new DataAsyncTaskPool();
        jsonHelper = new CricleMainListJsonHelper(activity);
        // Only postExecute does work here; it runs with the mode that the on*Event methods handed
        // to dataPool.execute and routes the result to updateView.
        dataServiceHelper = new DataServiceHelper() {
            @Override
            public void preExecute() {
            }

            @Override
            public Object doInBackground(Object... params) {
                return null;
            }

            @Override
            public void postExecute(String TAG, Object result, Object... params) {
                // params[0] is the mode: 0 first load, 1 pull refresh, 2 load more.
                updateView(result, (Integer) params[0]);
            }
        };
    }

    private void initViews() {
        mainView = activity.getLayoutInflater().inflate(R.layout.new_cricle_view, null);
        failBox = (RelativeLayout) mainView.findViewById(R.id.no_data_box);
        failImg = (ImageView) mainView.findViewById(R.id.no_data_img);
        failText = (TextView) mainView.findViewById(R.id.no_data_text);
        pullToRefreshListView = (PullToRefreshListView) mainView.findViewById(resourceUtil.getViewId("refresh_list"));
        mTopImageView = (ImageView) mainView.findViewById(resourceUtil.getViewId("gotop_img"));
        pullToRefreshListView.setBackToTopView(mTopImageView);
        listHeadView = new NewCricleListHeadView(activity);
        // Two non-selectable headers, the circle head view and then the publish button, sit above
        // the topic rows.
        pullToRefreshListView.addHeaderView(listHeadView, null, false);
        publishView = activity.getLayoutInflater().inflate(R.layout.publish_button_view, null);
        publishBtn = publishView.findViewById(R.id.publish_btn);

        pullToRefreshListView.addHeaderView(publishView, null, false);

        // Both adapters share TAG with the head view and the async tasks.
        hotTopicsAdapter = new HotTopicsAdapter(activity, TAG);
        concernedTopicsAdapter = new ConcernedTopicsAdapter(activity, TAG);

    }

    /**
     * setAdapterView runs before the first load, so the hot adapter is attached when the first
     * reply arrives.
     */
    protected void initWidgetActions() {
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, CriclePublishActivity.class);
                activity.startActivity(intent);
            }
        });
        listHeadView.setChangeButListener(new NewCricleListHeadView.ChangeButListener() {
            @Override
            public void choiceBut(int type) {
                // A load-more still under way (BOTTOM_LOADING) never reports to the tab being left:
                // the other tab's load cancels it, or its reply goes to the tab shown. That tab keeps
                // BOTTOM_MORE, so it can ask for the page again.
                int bottomState = pullToRefreshListView.getBottomState();
                bottomStates[currentListType == TYPE_HOT ? 0 : 1] = bottomState == PullToRefreshListView.BOTTOM_LOADING
                        ? PullToRefreshListView.BOTTOM_MORE : bottomState;
                NewCircleView.this.currentListType = type;
                setAdapterView();
            }
        });
        setAdapterView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isHand distinguishes a refresh the user pulled by hand (mode 1) from one started
                // in code, such as setAdapterView's call for an empty concerned tab, which does a
                // full first load with the loading dialog (mode 0).
                if (pullToRefreshListView.isHand()) {
                    onRefreshEvent();
                } else {
                    onLoadEvent();
                }
            }
        });
        pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            @Override
            public void onRefresh() {
                onMoreEvent();
            }
        });
        onLoadEvent();
    }

    /**
     * Shows the loading dialog, unlike onRefreshEvent; updateView hides it again for every reply.
     */
    protected void onLoadEvent() {
        showLoadDialog();
        // Requests the first page (offset 0) of PAGE_SIZE items for the current tab.
        jsonHelper.updateData(0, PAGE_SIZE, currentListType);
        asyncTask = new DataJsonAsyncTask(TAG, dataServiceHelper, jsonHelper);
        dataPool.execute(asyncTask, 0);
    }

    /**
     * The same first-page request as onLoadEvent but without the dialog, since the list's pull
     * header already shows progress.
     */
    protected void onRefreshEvent() {
        jsonHelper.updateData(0, PAGE_SIZE, currentListType);
        asyncTask = new DataJsonAsyncTask(TAG, dataServiceHelper, jsonHelper);
        dataPool.execute(asyncTask, 1);
    }

    protected void onMoreEvent() {
        // pageNum is the next page to request. It is reset to 1 after a refresh, incremented
        // after each load-more (so after two load-mores it is 3) and set from the shown tab's
        // rows when the tab changes.
        jsonHelper.updateData(pageNum, PAGE_SIZE, currentListType);
        asyncTask = new DataJsonAsyncTask(TAG, dataServiceHelper, jsonHelper);
        dataPool.execute(asyncTask, 2);
    }

    /**
     * Mode 0 or 1 replaces the current tab's rows and resets pageNum to 1; mode 2 appends them and
     * increments pageNum. A null or ErrorModel result shows a toast and keeps the rows.
     */
    private void updateView(Object object, int mode) {
        hideLoadDialog();
        // Only the two refresh modes close the pull header; a load-more reply only updates the
        // bottom loader.
        if (mode == 1 || mode == 0) {
            pullToRefreshListView.onRefreshComplete();
        }
        // A null result means no data came back; the fail box replaces the list only for mode 0,
        // see errorView.
        if (object == null) {
            ToastUtil.warnMessageById(activity, "load_data_warn_str");
            // A failure resets the bottom loader to BOTTOM_MORE, so the user can trigger load-more
            // again.
            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
            errorView(mode);
        } else if (object instanceof ErrorModel) {
            ErrorModel errorModel = (ErrorModel) object;
            // With isError the toast text comes from the message; otherwise it comes from the
            // error code, each converted by ErrorCodeUtil.
            if (errorModel.isError()) {
                ToastUtil.warnMessageByStr(activity, ErrorCodeUtil.convertErrorCode(activity, errorModel.getMsg()));
            } else {
                ToastUtil.warnMessageByStr(activity,
                        ErrorCodeUtil.convertErrorCode(activity, errorModel.getErrorCode()));
            }
            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
            errorView(mode);
        } else {
            CricleMainListModel data = (CricleMainListModel) object;
            // A good reply hides any fail box left by an earlier failed first load.
            resetView();
            listHeadView.initData(data, TAG);
            boolean hasNext = false;
            if (data != null) {
                hasNext = data.isHasMore();
            }
            // Example: after two load-mores pageNum is 3; a pull refresh that succeeds sets it
            // back to 1.
            if (mode == 1 || mode == 0) {
                onRefreshPostExecute(data.getWeiboList(), mode, hasNext);
                pageNum = 1;
            } else {
                onMorePostExecute(data.getWeiboList(), mode, hasNext);
                pageNum++;
            }
        }
    }

    /**
     * 下拉刷新循环体
     */
    protected void onRefreshPostExecute(List<MainWeiboModel> result, int mode, boolean hasNext) {
        // An empty result still goes to the adapter so stale rows from before the refresh are
        // replaced. The bottom loader is set to BOTTOM_EMPTY.
        if (result.isEmpty()) {
            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_EMPTY);
            if (currentListType == TYPE_HOT) {
                hotTopicsAdapter.refresh(result);
            } else {
                concernedTopicsAdapter.refresh(result);
            }
        } else {
            if (currentListType == TYPE_HOT) {
                hotTopicsAdapter.refresh(result);
            } else {
                concernedTopicsAdapter.refresh(result);
            }
            result.clear();
            if (hasNext) {
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
            } else {
                // BOTTOM_MORE keeps load-more available. BOTTOM_END marks the end of the list.
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_END);
            }
        }
    }

    /**
     * 载入更多循环体
     */
    protected void onMorePostExecute(List<MainWeiboModel> result, int mode, boolean hasNext) {
        // Every branch here ends with a bottom-loader state, so the loader never stays in
        // BOTTOM_LOADING after a reply.
        if (result.isEmpty()) {
            // An empty extra page ends paging with BOTTOM_END and leaves the adapter unchanged.
            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_END);
        } else {
            if (currentListType == TYPE_HOT) {
                hotTopicsAdapter.addData(result);
            } else {
                concernedTopicsAdapter.addData(result);
            }
            result.clear();
            if (hasNext) {
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
            } else {
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_END);
            }
        }
    }

    /**
     * Called on every tab switch and once during setup; restores the tab's saved bottom state and
     * continues its paging from its own row count.
     */
    private void setAdapterView() {
        // Integer division of the rows already held: for example, with a PAGE_SIZE of 10, 25 rows
        // give 2 and 30 rows give 3.
        pageNum = (currentListType == TYPE_HOT ? hotTopicsAdapter : concernedTopicsAdapter).getCount() / PAGE_SIZE;
        pullToRefreshListView.onBottomRefreshComplete(bottomStates[currentListType == TYPE_HOT ? 0 : 1]);
        if (currentListType == TYPE_HOT) {
            pullToRefreshListView.setAdapter(hotTopicsAdapter);
        } else {
            pullToRefreshListView.setAdapter(concernedTopicsAdapter);
            // The concerned tab is first filled on its first visit; an empty hot tab waits for a
            // pull or the initial load instead.
            if (concernedTopicsAdapter.getCount() < 1) {
                pullToRefreshListView.onRefresh();
            }
        }

    }

    private void errorView(int mode) {
        // Only the initial load swaps the list for the fail box; tapping the box retries that
        // load, and a later success restores the list through resetView.
        if (mode == 0) {
            pullToRefreshListView.setVisibility(View.GONE);
            failBox.setVisibility(View.VISIBLE);
            failImg.setBackgroundResource(resourceUtil.getDrawableId("view_no_response_img"));
            failText.setText(activity.getString(R.string.cache_load_more));
            failBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadDialog();
                    onLoadEvent();
                }
            });
        }
    }

    private void resetView() {
        pullToRefreshListView.setVisibility(View.VISIBLE);
        failBox.setVisibility(View.GONE);
    }

    // 回收界面时释放一些内存资源
    public void recycleView() {
        // Stops only the most recent task; earlier tasks kept no reference here.
        if (asyncTask != null) asyncTask.cancel(true);// 取消线程
        listHeadView.recycleBitmaps();
        // Must pair with the registerReceiver in initData; calling this twice, or before loadView,
        // would make unregisterReceiver throw.
        activity.unregisterReceiver(refreshBroadcastReceiver);
    }

    protected void showLoadDialog() {
        if (loadingDialog != null) loadingDialog.show();
    }

    protected void hideLoadDialog() {
        if (loadingDialog != null) loadingDialog.cancel();
    }

    // 广播接收消息的内部类
    private class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only refreshType 0 acts; it reloads the first page of the tab shown.
                int refreshType = intent.getIntExtra(REFRESH_TYPE, -1);
                if (refreshType == 0) {
                    onLoadEvent();
                    // pageNum still holds its value from before the reload, so the list is
                    // scrolled to the top only if more than one page had been loaded.
                    if (pageNum > 1) {
                        pullToRefreshListView.smoothScrollToPosition(0);
                    }
                }
            }
        }
    }
}
