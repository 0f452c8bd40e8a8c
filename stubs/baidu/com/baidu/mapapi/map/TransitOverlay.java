// Stand-in for the Baidu map SDK's TransitOverlay: a transit plan drawn through start, stops and end.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends ItemizedOverlay<OverlayItem> {

	public TransitOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
		joined = true;
	}

	public void setData(MKTransitRoutePlan plan) {
		addItem(new OverlayItem(plan.getRoute(0).getStart(), "", ""));
		for (int j = 0; j < plan.getNumLines(); j++) {
			MKLine line = plan.getLine(j);
			addItem(new OverlayItem(line.getGetOnStop().pt, line.getGetOnStop().name, ""));
			addItem(new OverlayItem(line.getGetOffStop().pt, line.getGetOffStop().name, ""));
		}
		addItem(new OverlayItem(plan.getRoute(plan.getNumRoute() - 1).getEnd(), "", ""));
	}
}
