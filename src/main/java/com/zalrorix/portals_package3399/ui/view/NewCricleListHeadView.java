/*
 * A header view with two toggle buttons that select one list type and report each tap to an
 * optional listener. Both clicks go through choose, which updates the selected state before
 * calling the listener, so the buttons change even when no listener is set. showSelected marks the
 * hot button only for TYPE_HOT and the attention button for any other value. initData uses it to
 * match the buttons to a loaded page's type.
 */
package com.zalrorix.portals_package3399.ui.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.service.model.CricleMainListModel;
import com.zalrorix.portals_package3399.ui.constant.Menhu3Constant;

/**
 * 信息圈列表头：热门话题/关注两个切换按钮。
 */
public class NewCricleListHeadView extends LinearLayout implements Menhu3Constant {

	public interface ChangeButListener {
		void choiceBut(int type);
	}

	private TextView hotBtn;
	private TextView attentionBtn;
	private ChangeButListener changeButListener;

	public NewCricleListHeadView(FragmentActivity activity) {
		super(activity);
		activity.getLayoutInflater().inflate(R.layout.new_cricle_list_headview, this);
		hotBtn = (TextView) findViewById(R.id.hot_btn);
		attentionBtn = (TextView) findViewById(R.id.attention_btn);
		hotBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(TYPE_HOT);
			}
		});
		attentionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(TYPE_ATTENTION);
			}
		});
		// The view starts on the hot list, and this initial state calls no listener.
		showSelected(TYPE_HOT);
	}

	public void setChangeButListener(ChangeButListener changeButListener) {
		this.changeButListener = changeButListener;
	}

	private void choose(int type) {
		showSelected(type);
		if (changeButListener != null) {
			changeButListener.choiceBut(type);
		}
	}

	private void showSelected(int type) {
		hotBtn.setSelected(type == TYPE_HOT);
		// Any type other than TYPE_HOT selects attention, for example both 0 and 2.
		attentionBtn.setSelected(type != TYPE_HOT);
	}

	/** 按返回的列表类型标出当前按钮 */
	public void initData(CricleMainListModel model, String TAG) {
		showSelected(model.getType());
	}

	/** 头部不持有图片，无需回收 */
	public void recycleBitmaps() {
	}
}
