/*
 * Network status codes returned by HttpClientUtil.getNetState, plus a mutable, process-wide login
 * flag.
 */
package com.tordero.android.constant;

public class ConstantValue {
	public static final int NET_CNNT_OK = 1; // 网络连接正常
	public static final int NET_CNNT_ERROR = 0; // 无网络连接
	public static boolean IS_LOGIN = false; // 是否已登录
}
