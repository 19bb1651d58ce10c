/*
 * Loads the order list in one request and shows it, and a tapped row opens MyOrderDetailActivity
 * with the MyOrderModel stored as that row view's tag. initView builds the MyOrderXmlHelper with
 * Constants.mobileNumber. setData then calls netWorkGetMyOrder, which runs a NetTask against the
 * main URL from UrlControlUtil behind a progress dialog that cannot be cancelled. The callback
 * back sends a MyOrderModelList to handleMyOrderData. A LoginResult reply shows the server message
 * and then the network error view, and a null reply shows that error view, which can be tapped to
 * retry.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.MyOrderAdapter;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.myOrder.MyOrderModel;
import com.zalrorix.portals_package3399.parse.myOrder.MyOrderModelList;
import com.zalrorix.portals_package3399.parse.myOrder.MyOrderXmlHelper;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;

import java.util.List;

/**
 * 我的订单列表
 *
 */
public class MyOrderActivity extends
		Activity {
	private MyOrderAdapter adapter;
	private ListView listView;
	private TextView titlestr;
	private TextView nodatatext;
	private MyProgressDialog myProgressDialog = null;
	private MyOrderXmlHelper myOrderXmlHelper;
	/**
	 * The latest request; back cancels it once its reply has been handled.
	 */
	private NetTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity);
		initView();
		setData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyOrderAdapter(this);
		listView.setAdapter(adapter);
		nodatatext = (TextView) findViewById(R.id.nodatatext);
		titlestr = (TextView) findViewById(R.id.titlestr);
		titlestr.setText(R.string.my_order);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderActivity.this.finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The model is read from the tapped row view's tag, not looked up by position.
				MyOrderModel model =(MyOrderModel)view.getTag();
				Intent intent = new Intent(MyOrderActivity.this,
						MyOrderDetailActivity.class);
				intent.putExtra(MyOrderDetailActivity.INTENT_MODEL,
						model);
				startActivity(intent);
			}

		});
		// Must exist before setData runs, because netWorkGetMyOrder hands this helper to the
		// NetTask as its parser.
		myOrderXmlHelper = new MyOrderXmlHelper(this,
				"portal3.15", Constants.mobileNumber);
	}

	private void setData() {
		netWorkGetMyOrder();
	}

	private void netWorkGetMyOrder() {
		// Each load or retry builds a new task, while the dialog is created once and reused.
		task = new NetTask(back, myOrderXmlHelper, this);
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this,
					getString(R.string.loading));
		}
		myProgressDialog.setCancelable(false);
		myProgressDialog.showProgressDialog(task);
		task.execute(UrlControlUtil.getInstance(this).getMainUrl());
	}

	private NetTaskResultInterface back = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			// A non-null reply of any other type leaves the screen as it was and only closes the
			// dialog.
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof MyOrderModelList) {
					MyOrderModelList entity = (MyOrderModelList) myBaseEntity;
					handleMyOrderData(entity);
				} else if (myBaseEntity instanceof LoginResult) {
					// A result reply carries the server's message instead of a list.
					Toast.makeText(MyOrderActivity.this, ((LoginResult) myBaseEntity).getMsg(), Toast.LENGTH_SHORT).show();
					showErrorData();
				}
			} else {
				showErrorData();
			}

			if (myProgressDialog != null)
				myProgressDialog.closeProgressDialog();
			if (task != null) {
				task.cancel(true);
			}
		}
	};

	private void handleMyOrderData(MyOrderModelList entity) {
		// The error text is hidden first; showNOData then picks list or empty hint from the
		// adapter's count after the refresh.
		nodatatext.setVisibility(View.GONE);
		// 刷新界面
		List<MyOrderModel> list = entity.getModelList();
		adapter.refush(list);
		showNOData();
	}

	/**
	 * 根据是否有订单数据切换无数据提示
	 */
	public void showNOData() {
		// An empty list shows the no-orders hint. The empty click listener replaces any retry
		// listener left by showErrorData, so tapping the hint no longer reloads.
		if (adapter.getCount() < 1) {
			listView.setVisibility(View.GONE);
			nodatatext.setText(R.string.no_order_str);
			nodatatext.setVisibility(View.VISIBLE);
			nodatatext.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.nocontenticon, 0, 0);
			nodatatext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else {
			listView.setVisibility(View.VISIBLE);
			nodatatext.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the network error image and text, and a tap on the text calls setData to run a fresh
	 * request.
	 */
	private void showErrorData() {
		// 网络异常显示
		listView.setVisibility(View.GONE);
		nodatatext.setVisibility(View.VISIBLE);
		nodatatext.setText(R.string.net_failure);
		nodatatext.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.networkimg, 0, 0);
		nodatatext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setData();
			}
		});
	}
}
