/*
 * Shows the fields of one MyOrderModel received through the intent extra INTENT_MODEL. onCreate
 * must call initData before initViews, because initViews reads myOrderModel. If the extra is
 * missing, the text views keep their layout content. initWidgetActions runs last because backBtn
 * is only found in initViews.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.parse.myOrder.MyOrderModel;

public class MyOrderDetailActivity extends Activity {
	/**
	 * MyOrderActivity puts the tapped model under this same key, so both screens depend on it.
	 */
	public static final String INTENT_MODEL = "modelList";
	private ImageButton backBtn;
	private TextView nameText;
	private TextView enterNameText;
	private TextView numText;
	private TextView descText;
	private TextView timeText;

	private MyOrderModel myOrderModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initViews();
		initWidgetActions();
	}

	protected void initData() {
		myOrderModel = (MyOrderModel) getIntent().getSerializableExtra(
				INTENT_MODEL);
	}

	protected void initViews() {
		// The layout is set here rather than in onCreate; every findViewById below and backBtn in
		// initWidgetActions depend on it.
		setContentView(R.layout.my_order_detail_activity);
		backBtn = (ImageButton) findViewById(R.id.menu_left_btn);
		nameText = (TextView) findViewById(R.id.my_order_name);
		enterNameText = (TextView) findViewById(R.id.my_order_enter_name);
		numText = (TextView) findViewById(R.id.my_order_num);
		descText = (TextView) findViewById(R.id.my_order_desc);
		timeText = (TextView) findViewById(R.id.my_order_time);
		if (myOrderModel != null) {
			nameText.setText(myOrderModel.getName());
			enterNameText.setText(myOrderModel.getEnterName());
			numText.setText(myOrderModel.getNum());
			descText.setText(myOrderModel.getDesc());
			timeText.setText(myOrderModel.getTime());
		}
	}

	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderDetailActivity.this.finish();
			}
		});
	}
}
