// Stand-in for the Baidu map SDK's MKPoiInfo: a named place (here a bus stop).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name;
	public GeoPoint pt;

	MKPoiInfo(String name, GeoPoint pt) {
		this.name = name;
		this.pt = pt;
	}
}
