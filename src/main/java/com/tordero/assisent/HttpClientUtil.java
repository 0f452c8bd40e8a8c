/*
 * Prefixes BaseApp.APP_SERVICE to the query and passes it, with the parameters, to the GET helper
 * in the utils HttpClientUtil.
 */
package com.tordero.assisent;

import com.tordero.application.BaseApp;

import java.util.Map;

public class HttpClientUtil {

	/**
	 * GET BaseApp.APP_SERVICE + query, e.g. "m=Interface&a=companies"
	 */
	public static String httpClientGet(String query, Map<String, String> params) {
		return com.tordero.android.utils.HttpClientUtil.httpClientGet(BaseApp.APP_SERVICE + query, params);
	}
}
