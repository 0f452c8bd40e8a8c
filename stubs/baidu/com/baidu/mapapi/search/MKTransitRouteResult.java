// Stand-in for the Baidu map SDK's MKTransitRouteResult: the plans of a transit search and its end node.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	private final MKPlanNode end;
	private final MKTransitRoutePlan[] plans;

	MKTransitRouteResult(MKPlanNode end, MKTransitRoutePlan... plans) {
		this.end = end;
		this.plans = plans;
	}

	public int getNumPlan() {
		return plans.length;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans[index];
	}

	public MKPlanNode getEnd() {
		return end;
	}
}
