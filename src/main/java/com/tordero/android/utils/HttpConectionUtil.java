/*
 * Builds GET connections with a 10 s connect timeout and a 15 s read timeout, left unconnected for
 * the caller to use. It also turns a response stream into a UTF-8 string, with StreamTool reading
 * and closing the stream.
 */
package com.tordero.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConectionUtil {
	/** 建立 GET 连接(未 connect) */
	public static HttpURLConnection httpConnect(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		return conn;
	}

	/** 输入流转 UTF-8 字符串 */
	public static String inputStream2String(InputStream in) throws IOException {
		return new String(StreamTool.readInputStream(in), "UTF-8");
	}
}
