// Stand-in for the Baidu map SDK's MapView (a renderer): a ViewGroup with a linear projection from centre and
// zoom, drawing its overlays, placing MapView.LayoutParams children at their points, a drag pans, a tap reaches
// the nearest item's onTap in each ItemizedOverlay, topmost first, until one returns true.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	GeoPoint center = new GeoPoint(39915000, 116404000);
	float zoom = 12;
	boolean scrollEnabled = true, rotationEnabled = true;
	private boolean paused, dragged;
	private float downX, downY, lastX, lastY;
	private ZoomControls zoomControls;

	private final Projection projection = new Projection() {
		@Override
		public GeoPoint fromPixels(int x, int y) {
			// Latitude maps linearly to pixels here, unlike the Mercator projection of the real
			// Baidu map, so pixel distances north and south differ from the SDK's over large
			// spans.
			double s = scale();
			return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) * s),
					center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) * s));
		}

		@Override
		public Point toPixels(GeoPoint point, Point out) {
			if (out == null) {
				out = new Point();
			}
			double s = scale();
			out.set(getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) / s),
					getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) / s));
			return out;
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4);
	}

	/** Microdegrees per pixel: the world's 360 degrees span 256 pixels at zoom 0. */
	private double scale() {
		return 360e6 / 256 / Math.pow(2, zoom);
	}

	void moved() {
		requestLayout();
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(v -> controller.setZoom(zoom + 1));
			zoomControls.setOnZoomOutClickListener(v -> controller.setZoom(zoom - 1));
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0));
		}
		if (zoomControls != null) {
			zoomControls.setVisibility(on ? VISIBLE : GONE);
		}
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (child == zoomControls) {
				child.layout(getWidth() - w, getHeight() - h, getWidth(), getHeight());
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			GeoPoint point = lp instanceof LayoutParams ? ((LayoutParams) lp).point : null;
			Point p = point == null ? new Point(getWidth() / 2, getHeight() / 2) : projection.toPixels(point, null);
			if (lp instanceof LayoutParams && ((LayoutParams) lp).align == LayoutParams.BOTTOM_CENTER) {
				p.offset(-w / 2, -h);
			}
			child.layout(p.x, p.y, p.x + w, p.y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!paused) {
			for (Overlay overlay : overlays) {
				overlay.draw(canvas, this, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dragged |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragged && scrollEnabled) {
				double s = scale();
				center = new GeoPoint(center.getLatitudeE6() + (int) Math.round((y - lastY) * s),
						center.getLongitudeE6() - (int) Math.round((x - lastX) * s));
				moved();
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				tap((int) x, (int) y);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Offers the tap to each ItemizedOverlay, topmost first, at its item nearest to (x, y) within 24dp, until one handles it. */
	private void tap(int x, int y) {
		Point p = new Point();
		for (int k = overlays.size() - 1; k >= 0; k--) {
			if (overlays.get(k) instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlays.get(k);
				int index = -1;
				double best = 24 * getResources().getDisplayMetrics().density;
				for (int i = 0; i < items.size(); i++) {
					projection.toPixels(items.getItem(i).getPoint(), p);
					double d = Math.hypot(p.x - x, p.y - y);
					if (d <= best) {
						best = d;
						index = i;
					}
				}
				if (index >= 0 && items.onTap(index)) {
					return;
				}
			}
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;
		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}
