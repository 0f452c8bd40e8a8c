// Stand-in for the Baidu map SDK's MyLocationOverlay: a dot at the own position.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	@Override
	void draw(Canvas canvas, MapView mapView, Paint paint) {
		if (data != null) {
			Point p = mapView.getProjection().toPixels(new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6)), null);
			// A fixed 10-pixel circle in the given paint, unlike the SDK's location marker icon.
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}
}
