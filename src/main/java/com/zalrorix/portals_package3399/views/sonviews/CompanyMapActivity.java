/*
 * Shows an enterprise's position as a marker on a Baidu map. It uses the map manager held in MyApp
 * and the EnterpriseIntro passed as "enterpriseIntro". onCreate sets the zoom controls and level
 * 16. onResume creates the manager if it is missing, starts it, and places the marker when the
 * intro has both latitude and longitude. showMap builds the overlay and its hidden popup the first
 * time it runs and then only sets the enterprise on it. onPause stops the manager.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.zalrorix.portals_package3399.MyApp;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.map.OverItemT;
import com.zalrorix.portals_package3399.parse.yellow1_2.Enterprise;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;

public class CompanyMapActivity extends MapActivity {
	private MapView mapView;
 	private MyApp app;
    private OverItemT myOverLay=null;
	private EnterpriseIntro mEnterpriseIntro;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		app = (MyApp)getApplication();
		((TextView) findViewById(R.id.titlestr)).setText(R.string.title_str_qydt);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		initMap();
		// Read after initMap; onResume runs after onCreate, so the value is set before the marker
		// is placed.
		mEnterpriseIntro = (EnterpriseIntro)getIntent().getSerializableExtra("enterpriseIntro");
	}
	
	private void initMap(){
		// Uses the manager already held in MyApp; onResume recreates it only when it is null, and
		// that runs after this call.
		initMapActivity(app.mBMapMan);
		mapView = (MapView)findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);   //设置启用内置的缩放控件
		mapView.setDrawOverlayWhenZooming(true);
		mapView.getController().setZoom(16); //设置地图zoom级别
	}
	private void showMap(Enterprise en) {
		LayoutInflater inflater = getLayoutInflater();
		View popView = inflater.inflate(R.layout.popview, null);
		
		Drawable marker = getResources().getDrawable(R.drawable.targetposition);
		// The marker gets bounds equal to its intrinsic size, with the top-left corner at 0,0.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		// The overlay and its popup view are created and added once; showMap runs on every
		// resume and then only places the marker again.
		if(myOverLay == null) {
            myOverLay = new OverItemT(marker, this,popView);
            myOverLay.setMapView(mapView);
        mapView.getOverlays().add(myOverLay);
        
        mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,null,MapView.LayoutParams.TOP_LEFT));
        popView.setVisibility(View.GONE);
        }
		if(en!= null) {
            myOverLay.setEnterprise(en);
        }
	}
	@Override
	protected void onPause() {
		// The manager is stopped here and started again in onResume, each time before the
		// superclass call.
		app.mBMapMan.stop();
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		if (app.mBMapMan == null){
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new MyApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.onResume();
		
		// 根据企业介绍中的经度/纬度在地图上打上标记
		if(mEnterpriseIntro != null) {
			// Both coordinates must be present; otherwise no marker is placed and the map shows
			// only its default view.
			if(mEnterpriseIntro.getLat() != null &&
					mEnterpriseIntro.getLng() != null) { 
				Enterprise en = new Enterprise();
				en.setLat(mEnterpriseIntro.getLat());
				en.setLng(mEnterpriseIntro.getLng());
				en.setName(mEnterpriseIntro.getEnterpriseName());
				
				this.showMap(en);
			}
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is shown on this map, so this reports false.
		return false;
	}
	
}
