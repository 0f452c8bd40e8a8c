/*
 * Networking helpers built on HttpURLConnection: a connectivity check, a SOAP 1.1 call, an SMS
 * send and a GET with encoded query parameters. sendSms goes through httpClientGet, and both GET
 * and SOAP rely on HttpConectionUtil to open or read the connection. Exceptions inside the request
 * blocks are caught and become an empty string ("0" for SMS), so callers must treat an empty reply
 * as failure.
 */
package com.tordero.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tordero.android.constant.ConstantValue;

import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpClientUtil {
	private static final String NAMESPACE = "http://tempuri.org/";

	/** 网络状态：连通时返回 ConstantValue.NET_CNNT_OK */
	public static int getNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the lack of an active network both count as not
		// connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? ConstantValue.NET_CNNT_OK
				: ConstantValue.NET_CNNT_ERROR;
	}

	/** 调用 WebService(SOAP 1.1)方法，返回 <方法名Result> 的文本，失败或为空时返回 "" */
	public static String soapClient(Map<String, String> params, String method, String url) {
		// The envelope is built by hand. The method name becomes the body element in the fixed
		// namespace, and each param becomes a child element. Only values are escaped, so a value
		// 1<2 is sent as 1&lt;2, while keys and the method name go in as given.
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
				.append(method).append(" xmlns=\"").append(NAMESPACE).append("\">");
		// params must not be null, because this loop runs before the try. Entries are written in
		// the map's iteration order.
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
					.append("</").append(e.getKey()).append('>');
		}
		sb.append("</").append(method).append("></soap:Body></soap:Envelope>");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAPAction is the namespace followed by the method name, as SOAP 1.1 expects for
			// routing the call.
			conn.setRequestProperty("SOAPAction", NAMESPACE + method);
			// The request body is written and closed before the response is read.
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			String body = HttpConectionUtil.inputStream2String(conn.getInputStream());
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			// With namespace processing on, getName returns the local name, so the match below
			// ignores any prefix.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(body));
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				// The first start tag named method + "Result" is used; for example, method GetInfo
				// reads the trimmed text of GetInfoResult. nextText throws if that element
				// contains child elements, and the catch turns that into an empty result.
				if (type == XmlPullParser.START_TAG && (method + "Result").equals(parser.getName())) {
					return parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * & is replaced first, so the ampersands of the entities added afterwards are not escaped
	 * again. A null value becomes an empty string.
	 */
	private static String escape(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** 发送短信，返回网关的应答(发送条数，"1" 为成功)，失败时返回 "0" */
	public static String sendSms(String mobile, String message) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", mobile);
		params.put("content", message);
		String result = httpClientGet("http://sms.example/send", params).trim();
		// An empty or blank reply becomes "0", so a failed request and an empty answer look the
		// same to callers.
		return result.length() == 0 ? "0" : result;
	}

	/** GET 请求，参数 UTF-8 编码后拼到 url 后，返回响应体，失败时返回 "" */
	public static String httpClientGet(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		try {
			if (params != null) {
				// Chooses the separator before the first param: "?" when the URL has none, nothing
				// when it already ends in ? or &, and & otherwise. For example, "x?a=1" with {b=2}
				// gives "x?a=1&b=2".
				String sep = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&")) ? "" : "&";
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					sep = "&";
				}
			}
			HttpURLConnection conn = HttpConectionUtil.httpConnect(sb.toString());
			// Only a 200 reply returns its body; any other status code falls through to the empty
			// string.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return HttpConectionUtil.inputStream2String(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
