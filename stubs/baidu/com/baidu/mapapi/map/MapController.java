// Stand-in for the Baidu map SDK's MapController: sets the MapView stand-in's zoom, centre and gestures.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public float setZoom(float zoom) {
		mapView.zoom = Math.max(3, Math.min(19, zoom));
		mapView.moved();
		return mapView.zoom;
	}

	public void setRotationGesturesEnabled(boolean enabled) {
		mapView.rotationEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		mapView.scrollEnabled = enabled;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.moved();
	}
}
