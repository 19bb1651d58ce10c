// Stand-in of the Baidu Map SDK 1.x (baidumapapi.jar): moves and zooms a MapView.
package com.baidu.mapapi;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(3, Math.min(18, zoomLevel));
		mapView.requestLayout();
		return mapView.zoom;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
	}

	/**
	 * This jumps at once, whereas the SDK animates.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
