/*
 * Map overlay that holds at most one marker, for one enterprise, plus a popup view that shows the
 * marker's title when it is tapped. setEnterprise converts the coordinates, builds the single item
 * and calls populate so that the overlay reads size and createItem again. setMapView has to be
 * called before any tap, because onTap places the popup through the map view.
 */
package com.zalrorix.portals_package3399.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.parse.yellow1_2.Enterprise;

/**
 * 在地图上标出一个企业的位置；点击标记时在标记上方弹出企业名称
 */
public class OverItemT extends ItemizedOverlay<OverlayItem> {

	private OverlayItem item;
	private View popView;
	private MapView mapView;

	public OverItemT(Drawable marker, Context context, View popView) {
		// boundCenterBottom anchors the marker image so its bottom centre sits on the point.
		super(boundCenterBottom(marker));
		this.popView = popView;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Places the marker at the enterprise's lat/lng (degrees) and centres the map on it.
	 */
	public void setEnterprise(Enterprise en) {
		// Degrees become the integer microdegrees that GeoPoint takes: 31.23 × 1E6 = 31230000.
		// Null or non-numeric coordinates throw here.
		GeoPoint point = new GeoPoint((int) (Double.parseDouble(en.getLat()) * 1E6),
				(int) (Double.parseDouble(en.getLng()) * 1E6));
		item = new OverlayItem(point, en.getName(), en.getName());
		populate();
		if (mapView != null) {
			mapView.getController().setCenter(point);
		}
	}

	@Override
	protected OverlayItem createItem(int i) {
		// Every index maps to the one item, because size never exceeds 1.
		return item;
	}

	@Override
	public int size() {
		return item == null ? 0 : 1;
	}

	@Override
	protected boolean onTap(int i) {
		setFocus(item);
		((TextView) popView.findViewById(R.id.poptext)).setText(item.getTitle());
		// Moves the popup to the marker's point with its bottom centre there, so the popup sits
		// above the marker.
		mapView.updateViewLayout(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.VISIBLE);
		return true;
	}
}
