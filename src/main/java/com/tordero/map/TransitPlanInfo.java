/*
 * Serializable holder for public-transit plans to one target: a summary line per plan, a list of
 * detail lines per plan and a distance per plan, plus one distance for the whole object. Index i
 * of each list describes the same plan only if callers fill the lists in the same order; nothing
 * here keeps their lengths equal.
 */
package com.tordero.map;

import java.io.Serializable;
import java.util.ArrayList;

public class TransitPlanInfo implements Serializable {
	
	private String targetLocationName; //目标地点
	private ArrayList<String>transitPlanInfo; //路线的方案大概介绍
	private ArrayList<ArrayList<String>> transitPlanDescriptions;//每条路线的详细的方案介绍
	private ArrayList<Integer>planDistances; //每个路线方案距离的具体值
	private int distance;//路线方案的距离
	
	
	/**
	 * All three lists start empty, so the list getters return null only after a setter has been
	 * passed null.
	 */
	public TransitPlanInfo(){
		transitPlanInfo = new ArrayList<String>();
		planDistances = new ArrayList<Integer>();
		transitPlanDescriptions = new ArrayList<ArrayList<String>>();
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getTargetLocationName() {
		return targetLocationName;
	}

	public void setTargetLocationName(String targetLocationName) {
		this.targetLocationName = targetLocationName;
	}

	public ArrayList<String> getTransitPlanInfo() {
		return transitPlanInfo;
	}

	public void setTransitPlanInfo(ArrayList<String> transitPlanInfo) {
		this.transitPlanInfo = transitPlanInfo;
	}

	public ArrayList<Integer> getPlanDistances() {
		return planDistances;
	}

	public void setPlanDistances(ArrayList<Integer> planDistances) {
		this.planDistances = planDistances;
	}

	public ArrayList<ArrayList<String>> getTransitPlanDescriptions() {
		return transitPlanDescriptions;
	}

	public void setTransitPlanDescriptions(
			ArrayList<ArrayList<String>> transitPlanDescriptions) {
		this.transitPlanDescriptions = transitPlanDescriptions;
	}

}
