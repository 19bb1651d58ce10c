/*
 * Renders the user's own supply entries (MySupplyModel) as list rows and hands delete taps back to
 * the owning screen through DeleteClickListener. getView reuses or inflates a my_supply_item row
 * and binds its child views once into a SupplyAdapterHolder through initHolder. updateHolder then
 * fills the title, company, type badge and VIP marker from the model. The list is held by
 * reference, not copied, so callers who change it through getList or setList must call
 * notifyDataSetChanged themselves. The adapter does not delete anything itself; it only passes the
 * tapped model to the listener that was set.
 */
package com.zalrorix.portals_package3399.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.android.util.ResourceUtil;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.parse.mySupply.MySupplyModel;
import com.zalrorix.portals_package3399.utils.TouchUtil;
import com.zalrorix.portals_package3399.views.sonviews.MySupplyActivity;

import java.util.List;

public class MySupplyItemAdapter extends BaseAdapter {
	protected ResourceUtil resourceUtil;
	protected Context context;
	protected LayoutInflater mInflater;

	private List<MySupplyModel> list;

	public MySupplyItemAdapter(Context context, String TAG,
			List<MySupplyModel> list) {

		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// ResourceUtil resolves view ids by name in initHolder, so the layout's ids must match the
		// strings used there.
		this.resourceUtil = ResourceUtil.getInstance(context);

		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * A null or empty list yields null instead of throwing; a position past the end of a non-empty
	 * list still throws.
	 */
	public MySupplyModel getItem(int position) {
		if (list != null && !list.isEmpty()) {
			return list.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SupplyAdapterHolder supplyAdapterHolder = null;
		final MySupplyModel model = list.get(position);

		if (null == convertView) {
			view = mInflater.inflate(R.layout.my_supply_item, null);
			supplyAdapterHolder = new SupplyAdapterHolder();
			initHolder(view, supplyAdapterHolder);
			view.setTag(supplyAdapterHolder);
		} else {
			view = convertView;
			// If the recycled view's tag is some other type, the cast fails and a fresh row is
			// inflated instead of reusing the view.
			try {
				supplyAdapterHolder = (SupplyAdapterHolder) view.getTag();
			} catch (ClassCastException e) {
				view = mInflater.inflate(R.layout.my_supply_item, null);
				supplyAdapterHolder = new SupplyAdapterHolder();
				initHolder(view, supplyAdapterHolder);
				view.setTag(supplyAdapterHolder);
			}
		}
		// Handles a recycled view whose tag is null: the cast above succeeds with null, so a new
		// row is inflated here.
		if (supplyAdapterHolder == null) {
			view = mInflater.inflate(R.layout.my_supply_item, null);
			supplyAdapterHolder = new SupplyAdapterHolder();
			initHolder(view, supplyAdapterHolder);
			view.setTag(supplyAdapterHolder);
		}

		updateHolder(supplyAdapterHolder, model);

		clickHolder(view);
		return view;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 * @param holder
	 */
	private void initHolder(View view, SupplyAdapterHolder holder) {
		holder.setTitleText((TextView) view.findViewById(resourceUtil
				.getViewId("title_text")));
		holder.setContentText((TextView) view.findViewById(resourceUtil
				.getViewId("content_text")));
		holder.setImg((TextView) view.findViewById(resourceUtil
				.getViewId("content_img")));
		holder.setVipImg((ImageView) view.findViewById(resourceUtil
				.getViewId("vip_img")));
		holder.setDeleteImg((ImageView) view.findViewById(resourceUtil
				.getViewId("delete_img")));
	}

	/**
	 * 赋值
	 * 
	 * @param holder
	 * @param model
	 */
	private void updateHolder(SupplyAdapterHolder holder, final MySupplyModel model) {

		// Entries not yet checked get a "pending review" prefix before the title.
		if (model.isCheck()) {
			holder.getTitleText().setText(model.getTitle());
		} else {
			holder.getTitleText().setText("（待审）" + model.getTitle());
		}
		holder.getContentText().setText(model.getCompany());
		// Supply entries get the opportunity1 background with Opportunity_gy text, and business
		// entries get opportunity2 with Opportunity_qg. Any other type hides the badge with
		// INVISIBLE, which keeps its space in the row so titles stay aligned.
		if (model.getType() == MySupplyActivity.SUPPLY_BELONG_SUPPLY) {
			holder.getImg().setBackgroundResource(R.drawable.opportunity1);
			holder.getImg().setText(context.getString(R.string.Opportunity_gy));
			holder.getImg().setVisibility(View.VISIBLE);
		} else if (model.getType() == MySupplyActivity.SUPPLY_BELONG_BUSINESS) {
			holder.getImg().setBackgroundResource(R.drawable.opportunity2);
			holder.getImg().setText(context.getString(R.string.Opportunity_qg));
			holder.getImg().setVisibility(View.VISIBLE);
		} else {
			holder.getImg().setVisibility(View.INVISIBLE);
		}
		
		// Both branches set visibility, so a recycled row never shows the previous entry's VIP
		// marker.
		if(model.isVip()){
			holder.getVipImg().setVisibility(View.VISIBLE);
		}else{
			holder.getVipImg().setVisibility(View.GONE);
		}
		//删除按钮的触摸范围
		TouchUtil.createTouchDelegate(holder.getDeleteImg(), 60);
		//删除按钮的点击事件
		holder.getDeleteImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, a tap does nothing. The listener is replaced on every
				// bind, so a recycled row reports the model it currently shows.
				if(deleteClickListener!=null){
					deleteClickListener.delete(model);
				}
			}
		});
	}

	/**
	 * 界面点击事件
	 * 
	 * @param view
	 */
	private void clickHolder(View view) {

	}

	/**
	 * Holds a row's five child views so findViewById runs only when a row is inflated, not on
	 * every bind.
	 */
	public class SupplyAdapterHolder {
		private TextView titleText;// 标题
		private TextView contentText;// 内容
		private TextView img;
		private ImageView vipImg;
		private ImageView deleteImg;

		public TextView getTitleText() {
			return titleText;
		}

		public void setTitleText(TextView titleText) {
			this.titleText = titleText;
		}

		public TextView getContentText() {
			return contentText;
		}

		public void setContentText(TextView contentText) {
			this.contentText = contentText;
		}

		public TextView getImg() {
			return img;
		}

		public void setImg(TextView img) {
			this.img = img;
		}

		public ImageView getVipImg() {
			return vipImg;
		}

		public void setVipImg(ImageView vipImg) {
			this.vipImg = vipImg;
		}

		public ImageView getDeleteImg() {
			return deleteImg;
		}

		public void setDeleteImg(ImageView deleteImg) {
			this.deleteImg = deleteImg;
		}

	}

	public List<MySupplyModel> getList() {
		return list;
	}

	/**
	 * Swaps the backing list without notifying the ListView; call notifyDataSetChanged afterwards
	 * for the change to appear.
	 */
	public void setList(List<MySupplyModel> list) {
		this.list = list;
	}

	
	
	private DeleteClickListener deleteClickListener;

	

	public DeleteClickListener getDeleteClickListener() {
		return deleteClickListener;
	}

	public void setDeleteClickListener(DeleteClickListener deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
	}



	/**
	 * Implemented by the screen that owns the list, which performs the actual removal of the
	 * tapped entry.
	 */
	public interface DeleteClickListener {
		void delete(MySupplyModel model);
	}
}
