/*
 * Shows the user's saved items from local storage, split into section tabs built from the channel
 * list passed in the intent. onCreate attaches the collection layout, opens one DbProvider per
 * item type, then builds tabs for sections 1, 2, 3, 4 and 8. The selected section id, held in
 * selectedIndex, drives getSelectNetData. It loads that type's rows newest-first and installs a
 * matching adapter and listeners on the one shared ListView. Tapping a row opens a detail screen
 * for that item. Long-pressing asks to delete the row from both the list and its store. The stores
 * are closed in onPause and onDestroy and reopened in onResume.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.entity.channel.Channel;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.entity.industrynews.InformationItem;
import com.zalrorix.portals_package3399.entity.opportunity.OpportunityItem;
import com.zalrorix.portals_package3399.parse.job.Job;
import com.zalrorix.portals_package3399.parse.yellow1_2.Exhibition;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

@SuppressLint("NewApi")
public class CollectionDetail  extends Activity implements View.OnClickListener{
	private ListView list ;
	private TextView nodataTv;
	private View view;
//	all data
	private List<InformationItem> news_list ;
	private List<EnterpriseIntro> enterprise_list ;
	private List<OpportunityItem> Opportunity_list ;
	private List<Exhibition> exhibition_list ;
	private List<Job> job_list;
//	adapters
	private ExhibitionAdapter exhibitionAdapter;
	private OppertunityAdapter oppertAdapter;
	private EnterpriseAdapter enterpriseAdapter;
	private MyAdapter myAdapter;
	private JobAdapter jobAdapter;
//	database
	private DbProvider<InformationItem> 	newsDB;
	private DbProvider<EnterpriseIntro> 	enterpriseDB;
	private DbProvider<OpportunityItem> 	OpportunityDB;
	private DbProvider<Exhibition> 	exhibitionDB;
	private DbProvider<Job>  jobDB; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);
		// permitAll lifts StrictMode checks on the main thread, where every findAll and delete in
		// this class runs.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) 
		{
			  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			  StrictMode.setThreadPolicy(policy);
		}
		// loadNewsSection reads this without a null check, so the starting intent must carry the
		// "mChannelList" extra.
		mChannelList = (ChannelList) getIntent().getSerializableExtra("mChannelList");
		// Order matters: the loaders called through loadNewsSection need list and nodataTv from
		// initMainView and the providers from initDB.
		initMainView();
		initDB();
		loadNewsSection();
	}
	private void initDB(){
		newsDB = new DbProvider<InformationItem>(this, InformationItem.class);
		enterpriseDB = new DbProvider<EnterpriseIntro>(this, EnterpriseIntro.class);
		OpportunityDB  = new DbProvider<OpportunityItem>(this, OpportunityItem.class);
		exhibitionDB  = new DbProvider<Exhibition>(this, Exhibition.class);
		jobDB  = new DbProvider<Job>(this, Job.class);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDB();
	}
	/**
	 * The null checks cover a close before initDB has run; the closed providers stay referenced
	 * until initDB replaces them.
	 */
	private void closeDB(){
		if (newsDB != null ) newsDB.close();
		if (enterpriseDB != null ) enterpriseDB.close();
		if (OpportunityDB != null ) OpportunityDB.close();
		if (exhibitionDB != null ) exhibitionDB.close();
		if (jobDB !=null) jobDB.close();
	}
	ArrayList<TextView>  buttons = new ArrayList<TextView>(3);
	// The Data
	private ChannelList mChannelList = null;
	// The View 
	private LinearLayout mNewsSection = null;
	// status
	private Vector<TextView> NewsSectionVec = new Vector<TextView>();
	/**
	 * Starts as the Integer 1 and later holds a tab's String tag; getSelectNetData parses it
	 * through toString, so either form works.
	 */
	public Object selectedIndex = 1;
	private void loadNewsSection(){
		NewsSectionVec.clear();
		mNewsSection = (LinearLayout) findViewById(R.id.inner_layout);
		// Walks the whole vector; a tab's id is its vector index i, so ids can skip numbers where
		// a section was filtered out.
		Vector<Channel> channels = mChannelList.getChannelVec();
		for(int i = 0; i < channels.size(); i++){
			Channel channel = channels.get(i);
			// Only these section ids get tabs, matching the cases in getSelectNetData; every other
			// channel is skipped.
			if(channel.getSectionId().equals("1")
					||  channel.getSectionId().equals("2")
					 || channel.getSectionId().equals("3")
					 || channel.getSectionId().equals("4")
					 || channel.getSectionId().equals("8")){
				// Inflated without a parent, so layout params are set by hand before the view is
				// added.
				TextView textView = (TextView) getLayoutInflater().inflate(R.layout.buttontext, null);
				textView.setText(channel.getSectionName());
				textView.setTag(channel.getSectionId());
				textView.setId(i);
				textView.setOnClickListener(this);
				// The first listed section is preselected, whatever its index in the vector.
				if(mNewsSection.getChildCount() == 0){
					selectedIndex =  channel.getSectionId();
					textView.setTextColor(Color.WHITE);
					textView.setBackgroundResource(R.drawable.buttonbg);
				}else{
					textView.setBackgroundResource(0);
				}
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0, 5, 0);
				textView.setLayoutParams(lp);
				mNewsSection.addView(textView);
			}
		}
		// Loads the preselected section; if no channel matched, selectedIndex is still 1 and the
		// news list loads.
		getSelectNetData();
	}
	private void loadNewsSectionStyle(){
		for(int i = 0; i < mNewsSection.getChildCount(); i++){
			TextView tv = (TextView) mNewsSection.getChildAt(i);
			// A tab is highlighted when its String tag equals selectedIndex, e.g. after tapping
			// the tab tagged "3" only that one is white on buttonbg.
			if(tv.getTag().equals(selectedIndex) || ( i == 0 && selectedIndex.equals(0))){
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.buttonbg);
			}else{
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.TRANSPARENT);
				// Clears the background drawable entirely after the colour reset, so no leftover
				// buttonbg shows.
				tv.setBackgroundDrawable(null);
				
			}
		}
	}
	/**
	 * Only the section tabs register this listener (the back button has its own), and the tag
	 * check ignores any untagged view.
	 */
	public void onClick(View v){
		if(v != null){
			if(v.getTag() != null){
				selectedIndex =  v.getTag();
				loadNewsSectionStyle();
				getSelectNetData();
			}
		}
	}
	
	private void getSelectNetData(){
		// Tags are numeric strings, so "8" parses to 8 and loads jobs; an id with no case leaves
		// the list as it is.
		int sectionId = Integer.valueOf(selectedIndex.toString());
		switch (sectionId) {
		case 1:
			loadNewsData();
			break;
		case 2:
			loadYellowData();
			break;
		case 3:
			loadOppertunityData();
			break;
		case 4:
			loadExhibitionData();
			break;
		case 8:
			loadJobData();
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the no_collect text when the adapter just set on the list has no rows, and hides it
	 * otherwise.
	 */
	private void changeView(ListView view){
		if(view.getAdapter().getCount()==0){
			nodataTv.setText(R.string.no_collect);
			nodataTv.setVisibility(View.VISIBLE);
		}else{
			nodataTv.setVisibility(View.GONE);
		}
		
	}
	private void initMainView(){
		findViewById(R.id.coll_id).setVisibility(View.VISIBLE);
		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
		// Replaces whatever mainView held; list and nodataTv are looked up after this view is
		// attached, so ids inside it can be found.
		view =   getLayoutInflater().inflate(R.layout.collection, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mainView.removeAllViews();
		mainView.addView(view);
		TextView  btnBack = (TextView) findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
//		listview
		list = (ListView) findViewById(R.id.list);
		nodataTv=(TextView) findViewById(R.id.nodatatext);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The stores are closed in onPause, so they are reopened here. On first start this runs
		// after onCreate's initDB, whose providers are closed before they are replaced.
		closeDB();
		initDB();
	}
	@Override
	protected void onPause() {
		super.onPause();
		closeDB();
	}
	
	private void loadNewsData(){
			// Copied into a new ArrayList so it can be sorted and have rows removed locally.
			news_list = new ArrayList<InformationItem>(newsDB.findAll());
			// Sorts ascending by collectionData and then reverses, e.g. A<B<C becomes C, B, A.
			// Every stored row needs collectionData set, because the comparator dereferences it.
			Collections.sort(news_list,new Comparator<InformationItem>() {
				@Override
				public int compare(InformationItem obj1,InformationItem obj2) {
					return obj1.collectionData.compareTo(obj2.collectionData);
					}
				});
			Collections.reverse(news_list);
			// Each loader swaps in its own adapter and both listeners, so a callback's position
			// always indexes the list of the section on screen.
			myAdapter = new MyAdapter();
			list.setAdapter(myAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(CollectionDetail.this,NewsDetail.class);
					if(news_list != null){
						intent.putExtra("news", news_list.get(position));
					}
					startActivity(intent);
				}
			});
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
					String msg = news_list.get(position).getTitle();
					// The section id tells the dialog which list and store to delete from.
					showDeleteDialog("1", msg, position);
					// Returning true consumes the long press, so the item-click listener does not
					// also open the detail screen.
					return true;
				}
			});
			changeView(list);
	}
	private void loadYellowData(){
		// Same newest-first order as the other loaders, but keyed on getCollectionDate.
		enterprise_list = new ArrayList<EnterpriseIntro>(enterpriseDB.findAll());
		Collections.sort(enterprise_list,new Comparator<EnterpriseIntro>() {
			public int compare(EnterpriseIntro obj1,EnterpriseIntro obj2) {
					return obj1.getCollectionDate().compareTo(obj2.getCollectionDate());
				}
			});
		Collections.reverse(enterprise_list);
		enterpriseAdapter = new EnterpriseAdapter();
		list.setAdapter(enterpriseAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CollectionDetail.this,YelloPageActivity.class);
				if(enterprise_list != null){
					// The detail screen receives the chosen row under the "enterpriseIntro" key.
					intent.putExtra("enterpriseIntro", enterprise_list.get(position));
				}
				startActivity(intent);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
				String msg = enterprise_list.get(position).getEnterpriseName();
				showDeleteDialog("2", msg, position);
				return true;
			}
		});
		changeView(list);
	}
	private void loadOppertunityData(){
		// Same copy, sort, reverse and listener setup as the news loader, for the opportunity
		// store.
		Opportunity_list = new ArrayList<OpportunityItem>(OpportunityDB.findAll());
		Collections.sort(Opportunity_list,new Comparator<OpportunityItem>() {
			public int compare(OpportunityItem obj1,OpportunityItem obj2) {
				return obj1.collectionData.compareTo(obj2.collectionData);
				}
			});
		Collections.reverse(Opportunity_list);
		oppertAdapter = new OppertunityAdapter();
		list.setAdapter(oppertAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(CollectionDetail.this,OppertunityDetail.class);
					if(Opportunity_list != null){
						intent.putExtra("opportunity", Opportunity_list.get(position));
					}
					startActivity(intent);
				}
			});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
					// The opportunity content stands in for a title in the dialog text and in the
					// list row.
					String msg = Opportunity_list.get(position).getContent();
					showDeleteDialog("3", msg, position);
					return true;
				}
			});
		changeView(list);
	}
	private void loadExhibitionData(){
		// Loads saved exhibitions newest-first; rows open ExhibitionDetail under the "mExhibition"
		// key.
		exhibition_list = new ArrayList<Exhibition>(exhibitionDB.findAll());
		Collections.sort(exhibition_list,new Comparator<Exhibition>() {
			public int compare(Exhibition obj1,Exhibition obj2) {
				return obj1.collectionData.compareTo(obj2.collectionData);
				}
			});
		Collections.reverse(exhibition_list);
		exhibitionAdapter = new ExhibitionAdapter();
		list.setAdapter(exhibitionAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CollectionDetail.this,ExhibitionDetail.class);
				if(exhibition_list != null){
					intent.putExtra("mExhibition", exhibition_list.get(position));
				}
				startActivity(intent);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
				String msg = exhibition_list.get(position).getTitle();
				showDeleteDialog("4", msg, position);
				return true;
			}
		});
		changeView(list);
	}
	
	private void loadJobData() {
		// Loads saved jobs newest-first; rows open JobDetailActivity under the "job" key.
		job_list = new ArrayList<Job>(jobDB.findAll());
		Collections.sort(job_list,new Comparator<Job>() {
			public int compare(Job obj1,Job obj2) {
				return obj1.collectionData.compareTo(obj2.collectionData);
				}
			});
		Collections.reverse(job_list);
		jobAdapter = new JobAdapter();
		list.setAdapter(jobAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CollectionDetail.this,JobDetailActivity.class);
				if(job_list != null){
					intent.putExtra("job", job_list.get(position));
				}
				startActivity(intent);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
				String msg = job_list.get(position).getTitle();
				showDeleteDialog("8", msg, position);
				return true;
			}
		});
		changeView(list);
	}

	/**
	 * 删除对话框
	 * @param sectionId
	 * @param msg
	 * @param position
	 */
	private void showDeleteDialog(final String sectionId, String msg, final int position){
		// Wraps the item's text between two string resources to build the confirmation question.
		msg = getString(R.string.collectionstr1)+" "+msg+" "+getString(R.string.collectionstr2);
		new AlertDialog.Builder(CollectionDetail.this)
			.setTitle(R.string.dialogtip)
			.setMessage(msg)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// position was captured at long-press time and indexes the list that was shown
					// then; removing it from the list returns the row that is passed to the
					// store's delete.
					if(sectionId.equals("1")){
						newsDB.delete(news_list.remove(position));
						// Only the news branch reloads and re-sorts from the store. MyAdapter
						// reads the news_list field on each call, so the new list shows after
						// notifyDataSetChanged.
						news_list = new ArrayList<InformationItem>(newsDB.findAll());
						Collections.sort(news_list,new Comparator<InformationItem>() {
							public int compare(InformationItem obj1,InformationItem obj2) {
								return obj1.collectionData.compareTo(obj2.collectionData);
								}
							});
						Collections.reverse(news_list);
						myAdapter.notifyDataSetChanged();
						
					}else if(sectionId.equals("2")){
						// The other branches only drop the row from the already sorted list, which
						// keeps the newest-first order.
						enterpriseDB.delete(enterprise_list.remove(position));
						enterpriseAdapter.notifyDataSetChanged();
						
					}else if(sectionId.equals("3")){
						OpportunityDB.delete(Opportunity_list.remove(position));
						oppertAdapter.notifyDataSetChanged();
						
					}else if(sectionId.equals("4")){
						exhibitionDB.delete(exhibition_list.remove(position));
						exhibitionAdapter.notifyDataSetChanged();
						
					}else if(sectionId.equals("8")){
						jobDB.delete(job_list.remove(position));
						jobAdapter.notifyDataSetChanged();
					}
					// Shows the empty-state text once the last row of the section is deleted.
					changeView(list);
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}
	
	/**
	 * Like the other adapters below, it reuses convertView when the list supplies one. It casts
	 * the root of array_textview to a TextView and uses the position as the item id.
	 */
	private class JobAdapter extends BaseAdapter {
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView =  getLayoutInflater().inflate(R.layout.array_textview, null);
			} 
			((TextView) convertView).setText(job_list.get(position).getTitle());
			return convertView;
		}
		
		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return job_list.get(position);
		}

		public int getCount() {
			// Reports 0 when the list is null or empty, so an adapter set before loading draws no
			// rows.
			return ((job_list != null && job_list.size()>0)? job_list.size():0);
		}

	}
	
	private class ExhibitionAdapter extends BaseAdapter {
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView =  getLayoutInflater().inflate(R.layout.array_textview, null);
			} 
			((TextView) convertView).setText(exhibition_list.get(position).getTitle());
			return convertView;
		}
		
		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return exhibition_list.get(position);
		}

		public int getCount() {
			return ((exhibition_list != null && exhibition_list.size()>0)? 
					exhibition_list.size():0);
		}

	}
	private class OppertunityAdapter extends BaseAdapter {
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView =  getLayoutInflater().inflate(R.layout.array_textview, null);
			} 
			((TextView) convertView).setText(Opportunity_list.get(position).getContent());
			return convertView;
		}
		
		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return Opportunity_list.get(position);
		}

		public int getCount() {
			return ((Opportunity_list != null && 
					Opportunity_list.size()>0)? 
						Opportunity_list.size():0);
		}

	}
	private class EnterpriseAdapter extends BaseAdapter {
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView =  getLayoutInflater().inflate(R.layout.array_textview, null);
			} 
			((TextView) convertView).setText(enterprise_list.get(position).getEnterpriseName());
			return convertView;
		}
		
		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return enterprise_list.get(position);
		}

		public int getCount() {
			return ((enterprise_list != null && 
					enterprise_list.size()>0)? enterprise_list.size():0);
		}

	}
	/**
	 * Unlike the other adapters, getCount calls news_list.size() directly; loadNewsData assigns
	 * news_list before it sets this adapter.
	 */
	private class MyAdapter extends BaseAdapter {
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView =  getLayoutInflater().inflate(R.layout.array_textview, null);
			} 
			((TextView) convertView).setText(news_list.get(position).getTitle());
			return convertView;
		}
		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return news_list.get(position);
		}
		public int getCount() {
			return news_list.size();
		}
	}
}
