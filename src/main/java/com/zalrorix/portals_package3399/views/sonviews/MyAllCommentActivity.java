/*
 * Shows the comments posted for Constants.companyId and Constants.mobileNumber in a paged list,
 * and opens the commented item when a row is tapped. onCreate asks for the first page through
 * initData with the callback back, which replaces evaList and keeps pageFlag and pageNum from the
 * reply. When the adapter draws the last row and pageFlag contains "down", it asks for the next
 * page with backMore, which appends to evaList. The isLoading flag is shared by getView and
 * backMore so only one next-page request runs at a time. Section "2" rows go through netWork1_7,
 * and the enterprise callback then opens YelloPageActivity.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.industrynews.InformationItem;
import com.zalrorix.portals_package3399.entity.opportunity.OpportunityItem;
import com.zalrorix.portals_package3399.parse.yellow10_mycomment.MyCommentEntity;
import com.zalrorix.portals_package3399.parse.yellow10_mycomment.Yellow10_mycomment;
import com.zalrorix.portals_package3399.parse.yellow1_2.Exhibition;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;
import com.zalrorix.portals_package3399.parse.yellow1_7.YellowParser1_7;
import com.zalrorix.portals_package3399.parse.yellow1_9.Evaluation;

import java.util.List;

public class MyAllCommentActivity extends
		Activity {
	/**
	 * Replaced by a new dialog on each initData call; netWork1_7 and every callback use whichever
	 * dialog was made last.
	 */
	private MyProgressDialog myProgressDialog = null;
	private ListView mListView = null;
	private ListAdapter mListAdapter = null;
	/**
	 * Null until the first reply; back replaces it, backMore appends to it, and the adapter and
	 * click listener read it by position.
	 */
	private List<Evaluation> evaList = null;// 评论列表数据
	/**
	 * Set from each reply; getView looks for the substring "down" to know that another page
	 * exists, so while it is empty no paging happens.
	 */
	private String pageFlag = "";// 上下页
	/**
	 * Last page number the server reported; the next-page request sends this value plus one.
	 */
	private String pageNum = "1";// 页数
	private TextView noData;// 空数据提示
	/**
	 * Set true when getView requests a page and reset at the start of backMore.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myall_comment);
		initView();
		// An empty page string asks for the first page and routes the reply to back, which
		// replaces the list.
		initData("", false);
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 失败提示
		noData = (TextView) findViewById(R.id.nodatatext);
		((TextView) findViewById(R.id.titlestr)).setText(getString(R.string.mycomment));
		mListView = (ListView) findViewById(R.id.list_view);
		mListAdapter = new ListAdapter();
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(clickItem);
	}
	
	/**
	 * 直接加载的网络请求
	 * 
	 * @param pageNum
	 * @return void
	 */
	private void initData(String pageNum, boolean isMore) {
		myProgressDialog = new MyProgressDialog(this,
				getString(R.string.loading));
		Yellow10_mycomment baseParse = new Yellow10_mycomment(
				Constants.companyId, Constants.mobileNumber, pageNum, "20");
		Constants.netWork(isMore ? backMore : back,
				baseParse, myProgressDialog, this);
	}
	
	/**
	 * No dialog is created here; the one made by the last initData call is passed on.
	 */
	private void netWork1_7(String portalId, String enterpriseId) {
		YellowParser1_7 baseParse = new YellowParser1_7(portalId,
				enterpriseId);
		Constants.netWork(enterprise, baseParse,
				myProgressDialog, this);
	}
	
	/**
	 * 网络回调
	 */
	private NetTaskResultInterface back = new NetTaskResultInterface() {
		// On a null reply the hint text becomes a retry button for the first page; on an empty
		// list it shows the no-comments text and the retry listener is removed. A non-null reply
		// of another type changes nothing but the dialog.
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof MyCommentEntity) {
					MyCommentEntity entity = (MyCommentEntity) myBaseEntity;
					evaList = entity.getEvaluationList();
					if (evaList != null && evaList.size() > 0) {
						pageFlag = entity.getPageFlag();
						pageNum = entity.getPageNum();
						mListAdapter.notifyDataSetChanged();
						mListView.setVisibility(View.VISIBLE);
					} else {
						mListView.setVisibility(View.GONE);
						noData.setText(R.string.no_mycomm);
						noData.setOnClickListener(null);
					}
				}
			} else {
				mListView.setVisibility(View.GONE);
				noData.setText(R.string.neterror2);
				noData.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initData("", false);
					}
				});
			}

			myProgressDialog.closeProgressDialog();
		}
	};
	
	private NetTaskResultInterface enterprise = 
		new NetTaskResultInterface() {
			// Only an EnterpriseIntro reply opens the yellow-page screen; anything else just
			// closes the dialog.
			@Override
			public void netTaskResultInterface(BaseEntity myBaseEntity) {
				if (myBaseEntity != null && myBaseEntity instanceof EnterpriseIntro) {
					EnterpriseIntro entity = (EnterpriseIntro) myBaseEntity;
					Intent it = new Intent(MyAllCommentActivity.this, YelloPageActivity.class);
					it.putExtra("enterpriseIntro", entity);
					startActivity(it);
				}
				myProgressDialog.closeProgressDialog();
		}
	};

	/**
	 * 网络回调
	 */
	private NetTaskResultInterface backMore = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			// Cleared before the checks, so after a failed reply the next draw of the last row can
			// request the page again.
			isLoading = false;
			if (myBaseEntity != null
					&& myBaseEntity instanceof MyCommentEntity) {
				MyCommentEntity entity = (MyCommentEntity) myBaseEntity;
				List<Evaluation> newEvaList = entity.getEvaluationList();
				// evaList is non-null here because next-page requests only start from getView once
				// back has stored a non-empty list.
				for (int i = 0; newEvaList != null && i < newEvaList.size(); i++)
					evaList.add(newEvaList.get(i));
				pageFlag = entity.getPageFlag();
				pageNum = entity.getPageNum();
				mListAdapter.notifyDataSetChanged();
			}
			myProgressDialog.closeProgressDialog();
		}
	};

	/**
	 * 数据适配器
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero for a null or empty list, so the list never asks getView for a row in that
			// case.
			return (evaList != null && evaList.size() > 0) ? evaList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return evaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (evaList != null && evaList.size() > 0) {
				// isLoading asks for the next page once, though the last row is redrawn often.
				if (position == getCount() - 1
						&& pageFlag.indexOf("down") != -1 && !isLoading) {
					isLoading = true;
					String page = "2";
					try {
						// For example pageNum "3" gives "4"; if pageNum is not a number the
						// request falls back to page "2".
						page = (Integer.parseInt(pageNum) + 1) + "";
					} catch (Exception e) {

					}
					initData(page, true);
				}
				// A recycled row view is reused; only a new one is inflated.
				if (convertView == null)
					convertView = getLayoutInflater().inflate(
							R.layout.myallcomm_list_item, null);

				TextView content = (TextView) convertView
						.findViewById(R.id.comm_content);
				content.setText(evaList.get(position).getPubContent());

				TextView title = (TextView) convertView
						.findViewById(R.id.comm_title);
				title.setText(evaList.get(position).getComTitle());
			}
			return convertView;
		}
	}
	
	private AdapterView.OnItemClickListener clickItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The section id picks the target: "1" news, "2" enterprise, "3" opportunity, "4"
			// exhibition. Any other id makes the tap do nothing.
			String sectionId = evaList.get(position).getSectionID();
			if (sectionId.equals("1")) {
				// 行业资讯
				Intent intent = new Intent(MyAllCommentActivity.this,
						NewsDetail.class);
				InformationItem newsEntity = new InformationItem();
				newsEntity.setCollectionState("news");
				newsEntity.setComment_url(evaList.get(position).getComment_url());
				newsEntity.setContent(evaList.get(position).getPubContent());
				newsEntity.setContent_url(evaList.get(position)
						.getContent_url());
				newsEntity.setId(evaList.get(position).getId());
				newsEntity.setTitle(evaList.get(position).getComTitle());
				intent.putExtra("news", newsEntity);
				startActivity(intent);
			} else if (sectionId.equals("2")) {
				// 企业黄页
				netWork1_7(Constants.companyId,
						evaList.get(position).getId());
			} else if (sectionId.equals("3")) {
				// 商机信息
				Intent intent = new Intent(MyAllCommentActivity.this,
						OppertunityDetail.class);
				OpportunityItem mOpportunity = new OpportunityItem();
				mOpportunity.setCollectionState("opportunity");
				mOpportunity.setComment_url(evaList.get(position)
						.getComment_url());
				mOpportunity.setContent(evaList.get(position).getPubContent());
				mOpportunity.setContent_url(evaList.get(position)
						.getContent_url());
				mOpportunity.setId(evaList.get(position).getId());
				intent.putExtra("opportunity", mOpportunity);
				startActivity(intent);
			} else if (sectionId.equals("4")) {
				// 展会信息
				Intent intent = new Intent(MyAllCommentActivity.this,
						ExhibitionDetail.class);
				Exhibition mExhibition = new Exhibition();
				mExhibition.setCollectionState("news");
				mExhibition.setCommentUrl(evaList.get(position).getComment_url());
				mExhibition.setContentUrl(evaList.get(position).getContent_url());
				mExhibition.setId(evaList.get(position).getId());
				mExhibition.setTitle(evaList.get(position).getComTitle());
				intent.putExtra("mExhibition", mExhibition);
				startActivity(intent);
			}
		}

	};
}
