/*
 * Holder for one ranking row with three String fields: mobile, sum_value and city. sum_value is
 * kept as text, not as a number.
 */
package com.tordero.android.bean;

/** 排行实体 */
public class PaihangEntity {
	private String mobile;
	private String sum_value;
	private String city;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSum_value() {
		return sum_value;
	}

	public void setSum_value(String sum_value) {
		this.sum_value = sum_value;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
