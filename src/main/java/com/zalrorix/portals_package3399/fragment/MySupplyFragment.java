/*
 * One tab of the user's own supply/demand posts. It loads the posts page by page into a
 * pull-to-refresh XListView and supports opening and deleting them. The tab position from
 * newInstance selects the type filter. Loads call xmlHelper.updateData and run a NetTask against
 * the main URL, and the reply arrives in back, where the refresh flag decides whether it replaces
 * or extends list. A delete is confirmed in a dialog, sent through deleteMySupplyXmlHelper, and on
 * success broadcast so matching tabs reload; an edit/publish broadcast reloads every tab.
 * Receivers are registered in initData and removed in onDestroyView.
 */
package com.zalrorix.portals_package3399.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.MySupplyItemAdapter;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.opportunity.OpportunityItem;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.mySupply.DeleteMySupplyXmlHelper;
import com.zalrorix.portals_package3399.parse.mySupply.MySupplyModel;
import com.zalrorix.portals_package3399.parse.mySupply.MySupplyModelList;
import com.zalrorix.portals_package3399.parse.mySupply.MySupplyXmlHelper;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.sonviews.OppertunityDetail;
import com.zalrorix.portals_package3399.views.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的供求页面下面的小页面
 */
public class MySupplyFragment extends BaseMenhuFragment implements
		XListView.IXListViewListener {

	
	/**
	 * Bundle key under which newInstance stores the tab position, read back in onCreate.
	 */
	private static final String ITNENT_KEY = "key";
	private List<MySupplyModel> list;
	private MySupplyItemAdapter adapter;

	/**
	 * Type codes sent with each request. ALL_TYPE (-1) also acts as "match any" in
	 * DeleteBroadcastReceiver, and PAGE_SIZE is the number of items asked for per request.
	 */
	int ALL_TYPE = -1;
	int SUPPLY_TYPE = 1;
	int BUSINESS_TYPE = 2;
	int PAGE_SIZE = 20;

	/**
	 * Set only by a refresh reply, so it stays null until the first list loads. back checks it
	 * before showing the error page, and onLoadMore reads the current page number from it.
	 */
	private MySupplyModelList mySupplyModelList;
	private int position;// 第几个fragment
	private int type;

	private MySupplyXmlHelper xmlHelper;
	private DeleteMySupplyXmlHelper deleteMySupplyXmlHelper;

	public static MySupplyFragment newInstance(int position) {
		MySupplyFragment f = new MySupplyFragment();

		Bundle bundle = new Bundle();
		bundle.putInt(ITNENT_KEY, position);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Position 0 shows all types and position 1 shows supply; 2 or any other value falls
		// through to business.
		position = getArguments().getInt(ITNENT_KEY);

		if (position == 0) {
			type = ALL_TYPE;
		} else if (position == 1) {
			type = SUPPLY_TYPE;
		} else {
			type = BUSINESS_TYPE;
		}
	}

	// listview
	protected XListView listView;
	/**
	 * True means the next reply replaces the list; only onLoadMore sets it to false.
	 */
	protected boolean refresh = true;
	/**
	 * The latest request, shared by loads and deletes; each callback cancels it once the reply is
	 * handled.
	 */
	private NetTask task;
	private MyProgressDialog myProgressDialog;
	private TextView nodatatext;
	private AlertDialog.Builder dialog;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registrations in initData, which runs on every onCreateView, so each view
		// creation's receivers are removed when that view goes away.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(deleteBroadcastReceiver);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_supply_item_fragment,
				container, false);
		listView = (XListView) view.findViewById(R.id.listView);
		nodatatext = (TextView) view.findViewById(R.id.nodatatext);

		nodatatext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error or empty text retries the first page with the progress dialog
				// forced on.
				onLoadEvent(true);
			}
		});
		// 设置下拉刷新和加载更多的监听
		listView.setXListViewListener(this);

		// One builder is shared by every delete prompt: the cancel button only closes it, and the
		// delete button is set anew for each item in initData.
		dialog = new AlertDialog.Builder(getActivity());

		dialog.setNegativeButton(getString(R.string.cancel_text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.setTitle(getString(R.string.dialogtip));
		dialog.setMessage(getString(R.string.is_delete_this_supply_text))
				.create();

		return view;
	}

	private MySupplyModel model;
	/**
	 * Handles list replies. A null reply or a server message keeps any list already shown and only
	 * shows the error page if nothing has loaded yet. Every path then stops the list indicators,
	 * closes the dialog and cancels the task.
	 */
	private NetTaskResultInterface back = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof MySupplyModelList) {
					MySupplyModelList entity = (MySupplyModelList) myBaseEntity;
					handleMySupplyModelListData(entity);
				} else if (myBaseEntity instanceof LoginResult) {
					// A result reply carries the server's message instead of a list.
					Toast.makeText(context, ((LoginResult) myBaseEntity).getMsg(), Toast.LENGTH_SHORT).show();
					if (mySupplyModelList == null) {
						showErrorData();
					}
				}
			} else {
				if (mySupplyModelList == null) {
					showErrorData();
				}
			}
			onLoad();
			if (myProgressDialog != null) {
				myProgressDialog.closeProgressDialog();
			}
			if (task != null) {
				task.cancel(true);
			}
		}
	};

	/**
	 * 删除请求后的回调
	 */
	private NetTaskResultInterface deleteBack = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			// Any reply that is not a LoginResult, null included, is reported as a network
			// failure.
			if (myBaseEntity != null && myBaseEntity instanceof LoginResult) {
				LoginResult result = (LoginResult) myBaseEntity;
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
				if (result.getResult().equals("yes")) {
					// Removes the model remembered when delete was tapped, then redraws.
					list.remove(model);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					// The broadcast carries the deleted type. For example, type 1 makes the supply
					// tab and the all tab reload, and the sender's own receiver hears it too.
					Intent intent = new Intent(DELETE_MY_SUPPLY_INTENT);
					intent.putExtra(MODEL_TYPE_KEY, model.getType());
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					// Switches to the empty text if that was the last item.
					showNOData();
				}
			} else {
				Toast.makeText(context,
						getString(R.string.net_failure),
						Toast.LENGTH_SHORT).show();
			}
			onLoad();
			if (myProgressDialog != null) {
				myProgressDialog.closeProgressDialog();
			}
			if (task != null) {
				task.cancel(true);
			}
		}
	};

	@Override
	protected void initData() {
		// list is the one backing list, passed to the adapter and mutated in place before each
		// setList.
		list = new ArrayList<MySupplyModel>();
		adapter = new MySupplyItemAdapter(getActivity()
				.getApplicationContext(), TAG, list);

		adapter.setDeleteClickListener(new MySupplyItemAdapter.DeleteClickListener() {
			@Override
			public void delete(final MySupplyModel model) {
				// Kept in the field so deleteBack knows which item to remove once the server
				// replies.
				MySupplyFragment.this.model = model;
				// The delete button is replaced on every tap so that it sends the id of the model
				// just tapped.
				dialog.setPositiveButton(getString(R.string.del_text),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteMySupplyXmlHelper.updateData(model
										.getId());
								task = new NetTask(deleteBack,
										deleteMySupplyXmlHelper,
										(Activity) context);
								if (myProgressDialog == null) {
									myProgressDialog = new MyProgressDialog(
											context,
											getString(R.string.loading));
								}
								myProgressDialog.setCancelable(true);
								myProgressDialog.showProgressDialog(task);
								task.execute(UrlControlUtil.getInstance(
										getActivity()).getMainUrl());
							}
						});
				dialog.show();

			}
		});

		xmlHelper = new MySupplyXmlHelper(getActivity()
				.getApplicationContext());
		deleteMySupplyXmlHelper = new DeleteMySupplyXmlHelper(getActivity()
				.getApplicationContext());

		IntentFilter intentFilter = new IntentFilter(
				EDIT_AND_PUBLISH_INTENT);
		broadcastReceiver = new DataChangeBroadcastReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);

		IntentFilter deleteIntentFilter = new IntentFilter(
				DELETE_MY_SUPPLY_INTENT);
		deleteBroadcastReceiver = new DeleteBroadcastReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(deleteBroadcastReceiver, deleteIntentFilter);
	}

	/**
	 * Loads the first page; an empty page argument means page one. Only tab 0, or a retry after an
	 * error, shows the blocking progress dialog, while the other tabs load silently.
	 */
	protected void onLoadEvent(boolean isNetErrorLoad) {
		refresh = true;
		xmlHelper.updateData(type, Constants.mobileNumber, "", PAGE_SIZE);
		task = new NetTask(back, xmlHelper, (Activity) context);

		if (position == 0 || isNetErrorLoad) {
			if (myProgressDialog == null) {
				myProgressDialog = new MyProgressDialog(context,
						getString(R.string.loading));

			}
			myProgressDialog.setCancelable(true);
			myProgressDialog.showProgressDialog(task);
		}
		task.execute(UrlControlUtil.getInstance(getActivity()).getMainUrl());

	}

	@Override
	public void onRefresh() {
		refresh = true;
		xmlHelper.updateData(type, Constants.mobileNumber, "", PAGE_SIZE);
		task = new NetTask(back, xmlHelper, (Activity) context);

		task.execute(UrlControlUtil.getInstance(getActivity()).getMainUrl());
	}

	@Override
	public void onLoadMore() {
		refresh = false;
		// Asks for the stored page number plus one, so "2" becomes "3". It needs mySupplyModelList
		// from an earlier refresh reply.
		xmlHelper.updateData(
				type,
				Constants.mobileNumber,
				""
						+ (Integer.valueOf(mySupplyModelList.getPage_num()) + 1),
				PAGE_SIZE);
		task = new NetTask(back, xmlHelper, (Activity) context);
		task.execute(UrlControlUtil.getInstance(getActivity()).getMainUrl());
	}

	@Override
	protected void initWidgetActions() {
		listView.setAdapter(adapter);
		// 单条点击操作
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 当前position
				MySupplyModel supplyModel = adapter.getItem(position
						- listView.getHeaderViewsCount());
				if (supplyModel != null) {
					// Copies the post into an OpportunityItem for the detail screen, with isVip
					// mapped to "yes"/"no" and the type written as belong_id.
					OpportunityItem item = new OpportunityItem();

					item.setId(supplyModel.getId() + "");
					item.setTitle(supplyModel.getTitle());
					item.setCompany(supplyModel.getCompany());
					item.setContent_url(supplyModel.getContentUrl());
					item.setContent(supplyModel.getContent());
					item.setIsVip(supplyModel.isVip() ? "yes" : "no");

					item.setBelong_id(supplyModel.getType() + "");

					item.setImgUrl1(supplyModel.getImgUrl1());
					item.setImgUrl2(supplyModel.getImgUrl2());

					Intent intent = new Intent(context,
							OppertunityDetail.class);
					intent.putExtra("opportunity", item);
					intent.putExtra("visible", true);
					startActivityForResult(intent, 10);
				}
			}
		});
		// The first load runs here, as the last step of onCreateView, once the adapter and
		// listeners are attached.
		onLoadEvent(false);
	}

	// 请求加载完成
	private void onLoad() {
		// Stops both indicators, because a reply can follow either a refresh or a load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");

	}

	private void handleMySupplyModelListData(MySupplyModelList entity) {
		String pageFlag = entity.getPage_flag();
		nodatatext.setVisibility(View.GONE);
		// A refresh keeps the whole reply. A load-more only copies its paging fields into the held
		// entity, so the next onLoadMore continues from the new page number.
		if (refresh) {
			mySupplyModelList = entity;
			// Load-more is enabled when the page flag contains "down": "down" gives true, while
			// null or "" gives false.
			onRefreshPostExecute(entity.getModelList(), pageFlag != null
					&& pageFlag.indexOf("down") != -1 ? true : false);
		} else {
			mySupplyModelList.setPage_flag(pageFlag);
			mySupplyModelList.setPage_num(entity.getPage_num());

			onMorePostExecute(entity.getModelList(), pageFlag != null
					&& pageFlag.indexOf("down") != -1 ? true : false);
		}
		showNOData();
	}

	private void showErrorData() {
		listView.setVisibility(View.GONE);
		nodatatext.setVisibility(View.VISIBLE);
		nodatatext.setText(R.string.net_failure);
		nodatatext.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.networkimg, 0, 0);
	}

	private void showNOData() {
		if (adapter.getCount() < 1) {
			listView.setVisibility(View.GONE);
			nodatatext.setText(R.string.no_supply_str);
			nodatatext.setVisibility(View.VISIBLE);
			nodatatext.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nocontenticon, 0, 0);
		} else {
			listView.setVisibility(View.VISIBLE);
			nodatatext.setVisibility(View.GONE);
		}
	}

	/**
	 * 下拉刷新回调的方法
	 * 
	 * @param result
	 */
	private void onRefreshPostExecute(List<MySupplyModel> result,
			boolean hasNext) {
		// An empty reply clears the list but leaves the load-more setting as it was.
		if (result.isEmpty()) {
			list.clear();
			adapter.setList(list);
		} else {
			list.clear();
			list.addAll(result);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			// The reply's list is cleared after its items are copied, so list alone holds them.
			result.clear();
			listView.setPullLoadEnable(hasNext);
		}
	}

	/**
	 * 上拉加载更多回调的方法
	 * 
	 * @param result
	 */
	private void onMorePostExecute(List<MySupplyModel> result, boolean hasNext) {
		if (!result.isEmpty()) {
			list.addAll(result);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			result.clear();
		}
		// Set even when the page is empty, so a final reply without "down" turns load-more off.
		listView.setPullLoadEnable(hasNext);

	}

	private DataChangeBroadcastReceiver broadcastReceiver;
	public static final String EDIT_AND_PUBLISH_INTENT = "edit_and_publish_intent";

	public class DataChangeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Any edit or publish broadcast reloads this tab whatever its type.
				onRefresh();
			}
		}
	}

	private DeleteBroadcastReceiver deleteBroadcastReceiver;
	public static final String DELETE_MY_SUPPLY_INTENT = "delete_my_supply_intent";
	public static final String MODEL_TYPE_KEY = "model_type_key";

	public class DeleteBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing extra gives -2, which matches no type code, so only the all tab
				// reloads.
				int deletedType = intent.getIntExtra(MODEL_TYPE_KEY, -2);
				if (deletedType == type || type == ALL_TYPE) {
					onRefresh();
				}
			}
		}
	}

}
