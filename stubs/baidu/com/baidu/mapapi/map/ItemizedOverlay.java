// Stand-in for the Baidu map SDK's ItemizedOverlay: markers drawn at their points; MapView calls onTap for a tapped one.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();
	/** Routes join their points with a line. */
	boolean joined;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		marker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView, Paint paint) {
		Point last = null;
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			if (joined && last != null) {
				canvas.drawLine(last.x, last.y, p.x, p.y, paint);
			}
			if (marker != null) {
				int w = marker.getIntrinsicWidth() / 2;
				marker.setBounds(p.x - w, p.y - marker.getIntrinsicHeight(), p.x + w, p.y);
				marker.draw(canvas);
			} else {
				canvas.drawCircle(p.x, p.y, 6, paint);
			}
			last = p;
		}
	}
}
