// Stand-in for the Baidu map SDK's MKRoute: one straight leg (steps: start, end), its great-circle length in metres.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {
	private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
	private final GeoPoint start, end;
	private final int distance;
	private final List<MKStep> steps = new ArrayList<MKStep>();

	MKRoute(GeoPoint start, String startName, GeoPoint end, String endName, String mode) {
		this.start = start;
		this.end = end;
		distance = (int) Math.round(MKSearch.distance(start, end));
		double bearing = Math.toDegrees(Math.atan2((end.getLongitudeE6() - start.getLongitudeE6())
				* Math.cos(Math.toRadians(start.getLatitudeE6() / 1e6)), end.getLatitudeE6() - start.getLatitudeE6()));
		// The SDK takes step texts from its search service; here they are built from the bearing.
		steps.add(new MKStep(start, "从" + startName + "向" + DIRECTIONS[Math.floorMod(Math.round(bearing / 45), 8)]
				+ mode + distance + "米"));
		steps.add(new MKStep(end, "到达" + endName));
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}

	public int getDistance() {
		return distance;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}
}
