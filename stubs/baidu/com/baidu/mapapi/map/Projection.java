// Stand-in for the Baidu map SDK's Projection: screen pixels <-> GeoPoint.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {
	GeoPoint fromPixels(int x, int y);

	Point toPixels(GeoPoint point, Point out);
}
