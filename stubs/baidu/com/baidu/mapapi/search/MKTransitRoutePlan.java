// Stand-in for the Baidu map SDK's MKTransitRoutePlan: walk to a stop, one bus line, walk from a stop.
package com.baidu.mapapi.search;

public class MKTransitRoutePlan {
	private final MKRoute[] routes;
	private final MKLine line;

	MKTransitRoutePlan(MKRoute walkTo, MKLine line, MKRoute walkFrom) {
		routes = new MKRoute[] {walkTo, walkFrom};
		this.line = line;
	}

	/** Get-on stop, line, get-off stop, joined with "_". */
	public String getContent() {
		return line.getGetOnStop().name + "_" + line.getTitle() + "_" + line.getGetOffStop().name;
	}

	public int getDistance() {
		return routes[0].getDistance() + line.distance + routes[1].getDistance();
	}

	public int getNumLines() {
		return 1;
	}

	public MKLine getLine(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("line " + index);
		}
		return line;
	}

	public int getNumRoute() {
		return routes.length;
	}

	public MKRoute getRoute(int index) {
		return routes[index];
	}
}
