/*
 * Holds the base request URL that activities append query parameters to.
 */
package com.tordero.android.utils;

public class BaseApp {
	public static String BaseUrl1 ="http://api.example/index.php?";
}
