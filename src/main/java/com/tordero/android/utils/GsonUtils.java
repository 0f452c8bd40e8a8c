/*
 * Turns a JSON string into an instance of the given class, creating a new Gson for each call.
 */
package com.tordero.android.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {
	/** json 转对象，格式不符时返回 null */
	public static <T> T json2Bean(String json, Class<T> clazz) {
		try {
			return new Gson().fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
