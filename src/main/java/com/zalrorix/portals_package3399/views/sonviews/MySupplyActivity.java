/*
 * Hosts the user's supply listings in a ViewPager fed by MySupplyAdapter, with a header of three
 * tabs (all, supply, buy) and a button that opens MySupplyPublishActivity. Header and pager are
 * kept in step both ways. Tapping a tab box moves the pager to index 0, 1 or 2, and every page
 * change calls onSelected to highlight the matching tab's text and icon.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.MySupplyAdapter;

/**
 * 我的供求
 */
public class MySupplyActivity extends FragmentActivity {
	/**
	 * Public string keys and belong-type codes; nothing in this class reads them.
	 */
	public static final String DELETE_MY_SUPPLY_INTENT = "delete_my_supply_intent";
	public static final String EDIT_AND_PUBLISH_INTENT = "edit_and_publish_intent";
	public static final String MODEL_KEY = "model_key";
	public static final String MODEL_TYPE_KEY = "model_type_key";
	public static final String PUSH_OR_EDIT_KEY = "push_or_edit_key";
	/** 供求信息所属类型--供应 */
	public static final int SUPPLY_BELONG_SUPPLY = 1;
	/** 供求信息所属类型--求购 */
	public static final int SUPPLY_BELONG_BUSINESS = 2;
	private Button publishSupplyBtn;
	private TextView supplyAllText, supplySupplyText, supplyBuyText;
	private ImageView supplyAllImg, supplySupplyImg, supplyBuyImg;
	private ViewPager viewPager;
	private MySupplyAdapter adapter;
	private LinearLayout supplyAllBox, supplySupplyBox, supplyBuyBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_supply_activity);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MySupplyActivity.this.finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		publishSupplyBtn = (Button) findViewById(R.id.publish_supply_btn);
		supplyAllText = (TextView) findViewById(R.id.my_supply_all_text);
		supplySupplyText = (TextView) findViewById(R.id.my_supply_supply_text);
		supplyBuyText = (TextView) findViewById(R.id.my_supply_buy_text);
		supplyAllImg = (ImageView) findViewById(R.id.my_supply_all_img);
		supplySupplyImg = (ImageView) findViewById(R.id.my_supply_supply_img);
		supplyBuyImg = (ImageView) findViewById(R.id.my_supply_buy_img);
		supplyAllBox = (LinearLayout) findViewById(R.id.my_supply_all_box);
		supplySupplyBox = (LinearLayout) findViewById(R.id.my_supply_supply_box);
		supplyBuyBox = (LinearLayout) findViewById(R.id.my_supply_buy_box);
		adapter = new MySupplyAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// A limit of 3 keeps every page within three of the current one alive, which covers all
		// three tabs, so switching tabs never has the pager destroy one of them.
		viewPager.setOffscreenPageLimit(3);
		// The page listener is attached only later in initWidgetActions, so the first tab's
		// highlight is set here directly to match the pager's starting page 0.
		onSelected(0);
		initWidgetActions();
	}

	protected void initWidgetActions() {
		publishSupplyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MySupplyActivity.this,
						MySupplyPublishActivity.class));
			}
		});
		// Catches swipes as well as the tab taps below, because setCurrentItem to a different page
		// also reports onPageSelected.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		supplyAllBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		supplySupplyBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		supplyBuyBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
	}

	/**
	 * Sets the selected state on exactly one tab's text and icon and clears it on the other two.
	 * Position 0 is all and 1 is supply, and any other value falls to the buy tab.
	 */
	private void onSelected(int position) {
		if (position == 0) {
			supplyAllText.setSelected(true);
			supplyAllImg.setSelected(true);
			supplySupplyText.setSelected(false);
			supplySupplyImg.setSelected(false);
			supplyBuyText.setSelected(false);
			supplyBuyImg.setSelected(false);
		} else if (position == 1) {
			supplyAllText.setSelected(false);
			supplyAllImg.setSelected(false);
			supplySupplyText.setSelected(true);
			supplySupplyImg.setSelected(true);
			supplyBuyText.setSelected(false);
			supplyBuyImg.setSelected(false);
		} else {
			supplyAllText.setSelected(false);
			supplyAllImg.setSelected(false);
			supplySupplyText.setSelected(false);
			supplySupplyImg.setSelected(false);
			supplyBuyText.setSelected(true);
			supplyBuyImg.setSelected(true);
		}
	}
}
