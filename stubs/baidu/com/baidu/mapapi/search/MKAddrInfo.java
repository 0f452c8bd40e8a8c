// Stand-in for the Baidu map SDK's MKAddrInfo: a reverse-geocode answer.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;

	MKAddrInfo(GeoPoint pt) {
		addressComponents = new MKGeocoderAddressComponent(pt);
	}
}
