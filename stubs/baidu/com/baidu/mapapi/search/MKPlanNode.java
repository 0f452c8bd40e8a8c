// Stand-in for the Baidu map SDK's MKPlanNode: a route search's start or end point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
