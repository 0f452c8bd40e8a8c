// Stand-in for the Baidu map SDK's GeoPoint: a point in microdegrees.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	/**
	 * Final here, though the SDK's GeoPoint has setters.
	 */
	private final int latE6;
	private final int lonE6;

	public GeoPoint(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lonE6;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GeoPoint && ((GeoPoint) o).latE6 == latE6 && ((GeoPoint) o).lonE6 == lonE6;
	}

	@Override
	public int hashCode() {
		return latE6 * 31 + lonE6;
	}

	@Override
	public String toString() {
		return "GeoPoint(" + latE6 + "," + lonE6 + ")";
	}
}
