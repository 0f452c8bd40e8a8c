// Stand-in for the Baidu map SDK's RouteOverlay: a driving/walking route drawn through its step points.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends ItemizedOverlay<OverlayItem> {

	public RouteOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
		joined = true;
	}

	public void setData(MKRoute route) {
		for (int i = 0; i < route.getNumSteps(); i++) {
			addItem(new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), ""));
		}
	}
}
