/*
 * Stream and answer-formatting helpers in a class that cannot be instantiated.
 */
package com.tordero.android.utils;

import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 流工具类
 */
public class StreamUtils {
	private StreamUtils() {
	}

	/**
	 * Reads in 1024-byte chunks until read returns no more bytes, decodes with the platform
	 * default charset, and returns null on IOException.
	 */
	public static String readStream(InputStream is) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len = -1;
			while ((len = is.read(buff)) > 0) {
				bos.write(buff, 0, len);
			}
			return new String(bos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Looks up maps by keys 0 to size-1. Each kept entry writes key_value for the first and -value
	 * after, and non-empty "0" entries are skipped when the map has more entries. For example,
	 * {1:"2",2:"3"} and {5:"0"} give "1_2-3,5_0". A value "4" records its key, stops that map and
	 * adds no comma. If nothing was written, the result is that key plus "_", e.g. "7_".
	 */
	public static String getResult(SparseArray<Map<Integer, String>> answerlists) {
		StringBuilder sb = new StringBuilder();
		Integer id = 0;
		for (int i = 0; i < answerlists.size(); i++) {
			Map<Integer, String> map = answerlists.get(i);
			boolean isFirst = true;
			boolean isZG = false;
			for (Map.Entry<Integer, String> element : map.entrySet()) {
				if (element.getValue().equals("4")) {
					id = element.getKey();
					isZG = true;
					break;
				}
				if (StringUtils.isEmpty(element.getValue()) || "0".equals(element.getValue())) {
					if (map.size() > 1) {
						continue;
					}
				}
				if (isFirst) {
					sb.append(element.getKey() + "_");
					sb.append(element.getValue());
					isFirst = false;
				} else {
					sb.append("-" + element.getValue());
				}
			}
			if (!isZG) {
				sb.append(",");
			}
		}
		String result = sb.toString();
		if (!StringUtils.isEmpty(result)) {
			result = result.substring(0, sb.toString().length() - 1);
		}else{
			result=id+"_";
		}
		return result;
	}
}
