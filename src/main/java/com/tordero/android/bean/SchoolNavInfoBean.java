/*
 * Holder for one branch school's name, telephone and address. SchoolNavInfoAdapter shows these
 * values, placing the phone and address after labels.
 */
package com.tordero.android.bean;

/** 分校信息 */
public class SchoolNavInfoBean {
	private String school_name;
	private String telephone;
	private String address;

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
