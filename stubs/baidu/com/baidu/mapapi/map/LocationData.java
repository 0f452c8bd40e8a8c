// Stand-in for the Baidu map SDK's LocationData: the own position shown by MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
}
