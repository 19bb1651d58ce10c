/*
 * Puts the enterprises of a chosen yellow-page category on a Baidu map. The spinner lists the
 * categories held in PortalsActivity.ycList. Selecting one sends a request with that category's id
 * through Constants.netWork, and the callback back rebuilds the map's overlays from the enterprise
 * list. One popup view is shared by all markers, and the app-wide map manager is started and
 * stopped as the activity resumes and pauses.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.MyApp;
import com.zalrorix.portals_package3399.PortalsActivity;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.map.OverItemT;
import com.zalrorix.portals_package3399.parse.yellow1_2.Enterprise;
import com.zalrorix.portals_package3399.parse.yellow1_2.YellowCategory;
import com.zalrorix.portals_package3399.parse.yellow1_3.SubSectionListEntity;
import com.zalrorix.portals_package3399.parse.yellow1_3.YellowParse1_3;

import java.util.List;

/**
 * 周边企业：选择黄页分类(PortalsActivity.ycList)，该分类下有位置的企业标在地图上
 */
public class AroundMapActivity extends MapActivity {
	private MyApp app;
	private MapView mapView;
	private View popView;
	/**
	 * Read from the static PortalsActivity.ycList at creation. When it is null, the spinner has no
	 * items, so nothing is selected and no request is sent.
	 */
	private List<YellowCategory> ycList;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.around_map);
		app = (MyApp) getApplication();
		// Attaches this activity to the application's map manager, which has to happen before the
		// MapView from the layout is used.
		initMapActivity(app.mBMapMan);
		((TextView) findViewById(R.id.titlestr)).setText(R.string.nearby);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);
		// Sets a fixed starting zoom; the built-in controls let the user change it.
		mapView.getController().setZoom(14);
		popView = getLayoutInflater().inflate(R.layout.popview2, null);
		myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));
		ycList = PortalsActivity.ycList;
		Spinner spinner = (Spinner) findViewById(R.id.bmapList);
		spinner.setAdapter(new CateAdapter());
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Also runs for the spinner's initial selection, so the first category's enterprises
			// load when the screen opens.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Constants.netWork(back, new YellowParse1_3(Constants.companyId, "2",
						ycList.get(position).getCategoryId(), "1", ""), myProgressDialog, AroundMapActivity.this);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/** Each enterprise with a position gets its own marker; the popup view is shared. */
	private NetTaskResultInterface back = new NetTaskResultInterface() {
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			myProgressDialog.closeProgressDialog();
			// Each result replaces the previous one: markers from the last category and any views
			// on the map are dropped first.
			mapView.getOverlays().clear();
			mapView.removeAllViews();
			// The popup is added back after removeAllViews, anchored at its top-left corner, and
			// stays hidden until a marker needs it.
			mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
			popView.setVisibility(View.GONE);
			// A failed or empty result leaves the map with no markers.
			if (!(myBaseEntity instanceof SubSectionListEntity)
					|| ((SubSectionListEntity) myBaseEntity).getEnterpriseList() == null) {
				return;
			}
			Drawable marker = getResources().getDrawable(R.drawable.targetposition);
			for (Enterprise en : ((SubSectionListEntity) myBaseEntity).getEnterpriseList()) {
				// Enterprises missing either coordinate are skipped rather than placed at a
				// default point.
				if (en.getLat() != null && en.getLng() != null) {
					OverItemT overlay = new OverItemT(marker, AroundMapActivity.this, popView);
					overlay.setMapView(mapView);
					overlay.setEnterprise(en);
					mapView.getOverlays().add(overlay);
				}
			}
			// Redraws the map so the new overlays appear.
			mapView.invalidate();
		}
	};

	private class CateAdapter extends BaseAdapter {
		public int getCount() {
			return ycList == null ? 0 : ycList.size();
		}

		public Object getItem(int position) {
			return ycList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.spinner_item, null);
			}
			((TextView) convertView.findViewById(R.id.spinnertext)).setText(ycList.get(position).getCategoryName());
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}
}
