// Stand-in for the Baidu map SDK's MKGeocoderAddressComponent: a neutral address computed from the point
// (city: its 0.1-degree cell; street: its latitude to 0.001 degree; number: its longitude within the degree).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKGeocoderAddressComponent {
	public String city;
	public String street;
	public String streetNumber;

	MKGeocoderAddressComponent(GeoPoint pt) {
		city = String.format(Locale.US, "%.1f,%.1f", pt.getLatitudeE6() / 1e6, pt.getLongitudeE6() / 1e6);
		street = String.format(Locale.US, "纬%.3f路", pt.getLatitudeE6() / 1e6);
		streetNumber = (Math.floorMod(pt.getLongitudeE6(), 1000000) / 100 + 1) + "号";
	}
}
