/*
 * Carries a company's id, name, phone, address and coordinates. It is Serializable, so it can go
 * through Java serialization, for example as an Intent extra.
 */
package com.tordero.map;

import java.io.Serializable;

/**
 * 公司信息
 */
public class CompanyInfo implements Serializable {

	private String id;
	private String name;
	private String tel;
	private String address;
	private double longitude;
	private double latitude;

	/**
	 * Longitude comes before latitude in the arguments.
	 */
	public CompanyInfo(String id, String name, String tel, String address, double longitude, double latitude) {
		this.id = id;
		this.name = name;
		this.tel = tel;
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
