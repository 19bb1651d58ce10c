// Stand-in of the Baidu Map SDK 1.x (baidumapapi.jar): converts between map points and screen pixels.
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {

	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
