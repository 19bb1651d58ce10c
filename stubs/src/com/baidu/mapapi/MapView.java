// Stand-in of the Baidu Map SDK 1.x (baidumapapi.jar): the map view. It draws no tiles, only its overlays, and lays
// child views placed at a GeoPoint out through a plain linear projection around the centre at the current zoom.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its overlays over a blank surface, since this stub renders no map tiles, unlike the Baidu
 * SDK's MapView. It also places GeoPoint-anchored children with a linear projection around center,
 * where micro-degrees per pixel halve with each zoom level, rather than through the SDK's map
 * projection.
 */
public class MapView extends ViewGroup {

	int zoom = 12;
	GeoPoint center = new GeoPoint(39915000, 116404000);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean zoomControls;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * This stub only stores the flag and shows no zoom buttons, unlike the SDK's MapView, which
	 * adds built-in zoom controls.
	 */
	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
	}

	/**
	 * The argument is ignored in this stub, and overlays are drawn only from onDraw.
	 */
	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/** Micro-degrees per pixel: halves with each zoom level. */
	private double scale() {
		return 360e6 / (256.0 * (1 << zoom));
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				Point p = out != null ? out : new Point();
				p.x = getWidth() / 2 + (int) ((in.getLongitudeE6() - center.getLongitudeE6()) / scale());
				p.y = getHeight() / 2 - (int) ((in.getLatitudeE6() - center.getLatitudeE6()) / scale());
				return p;
			}

			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint(center.getLatitudeE6() - (int) ((y - getHeight() / 2) * scale()),
						center.getLongitudeE6() + (int) ((x - getWidth() / 2) * scale()));
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.draw(canvas, this, false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = 0, y = 0;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LayoutParams) {
				LayoutParams mp = (LayoutParams) lp;
				if (mp.point != null) {
					Point p = getProjection().toPixels(mp.point, null);
					x = p.x;
					y = p.y;
				} else {
					x = mp.x;
					y = mp.y;
				}
				if (mp.alignment == LayoutParams.BOTTOM_CENTER) {
					x -= w / 2;
					y -= h;
				} else if (mp.alignment == LayoutParams.CENTER) {
					x -= w / 2;
					y -= h / 2;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.TOP_LEFT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/** Where a child view sits: at a map point (or pixel x/y) with an alignment. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public static final int CENTER = Gravity.CENTER;

		public GeoPoint point;
		public int alignment;
		public int x;
		public int y;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			this(width, height, point, alignment);
			this.x = x;
			this.y = y;
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			this.alignment = TOP_LEFT;
		}
	}
}
