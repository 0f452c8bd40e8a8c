/*
 * Serializable holder for one route: the target place name, the key point texts along the way and
 * the total distance as an integer.
 */
package com.tordero.map;

import java.io.Serializable;
import java.util.ArrayList;

public class RouteInfo implements Serializable {
	
	private String targetLocationName; //目标地址
	private ArrayList<String> keyPointInfos; //路线的途径点信息
	private int distance; //路线总距离，为整型
	

	public RouteInfo(){
		// The list starts empty rather than null, and the getter hands out this same list, so
		// callers that add to it change this object.
		keyPointInfos = new ArrayList<String>();
	}

	public String getTargetLocationName() {
		return targetLocationName;
	}

	public void setTargetLocationName(String targetLocationName) {
		this.targetLocationName = targetLocationName;
	}

	public ArrayList<String> getKeyPointInfos() {
		return keyPointInfos;
	}


	public void setKeyPointInfos(ArrayList<String> keyPointInfos) {
		this.keyPointInfos = keyPointInfos;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

}
