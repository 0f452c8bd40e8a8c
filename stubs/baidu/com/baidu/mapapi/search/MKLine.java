// Stand-in for the Baidu map SDK's MKLine: one bus ride between two stops; title and via-stop count computed from them.
package com.baidu.mapapi.search;

public class MKLine {
	private final MKPoiInfo getOn, getOff;
	final int distance;

	MKLine(MKPoiInfo getOn, MKPoiInfo getOff) {
		this.getOn = getOn;
		this.getOff = getOff;
		distance = (int) Math.round(MKSearch.distance(getOn.pt, getOff.pt));
	}

	public MKPoiInfo getGetOnStop() {
		return getOn;
	}

	public MKPoiInfo getGetOffStop() {
		return getOff;
	}

	/** 0: a bus line. */
	public int getType() {
		return 0;
	}

	public String getTitle() {
		return (Math.floorMod(getOn.pt.hashCode() * 31 + getOff.pt.hashCode(), 999) + 1) + "路";
	}

	/** One stop about every 800 m. */
	public int getNumViaStops() {
		return Math.max(1, Math.round(distance / 800f));
	}
}
