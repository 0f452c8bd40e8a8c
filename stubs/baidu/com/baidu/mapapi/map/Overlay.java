// Stand-in for the Baidu map SDK's Overlay: something the MapView stand-in draws over the map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {
	abstract void draw(Canvas canvas, MapView mapView, Paint paint);
}
