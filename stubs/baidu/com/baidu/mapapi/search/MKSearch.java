// Stand-in for the Baidu map SDK's MKSearch (a route-search service): answers its listener on the main thread
// with results computed from the two points; a search without both points, or a transit search with a point
// outside the city it names (a city as MKGeocoderAddressComponent names it), answers null with error 100.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	private static final int NOT_FOUND = 100;
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private int drivingPolicy;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	public int reverseGeocode(GeoPoint pt) {
		if (pt == null) {
			return -1;
		}
		MKAddrInfo info = new MKAddrInfo(pt);
		main.post(() -> listener.onGetAddrResult(info, 0));
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		MKDrivingRouteResult result = found(start, end) ? new MKDrivingRouteResult(new MKRoutePlan(
				new MKRoute(start.pt, "起点", end.pt, "终点", "驾车"))) : null;
		main.post(() -> listener.onGetDrivingRouteResult(result, result == null ? NOT_FOUND : 0));
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		MKWalkingRouteResult result = found(start, end) ? new MKWalkingRouteResult(new MKRoutePlan(
				new MKRoute(start.pt, "起点", end.pt, "终点", "步行"))) : null;
		main.post(() -> listener.onGetWalkingRouteResult(result, result == null ? NOT_FOUND : 0));
		return 0;
	}

	/** Walk to a stop near the start (300 m or a fifth of the way), ride one line, walk from a stop near the end. */
	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		MKTransitRouteResult result = null;
		if (found(start, end) && inCity(start.pt, city) && inCity(end.pt, city)) {
			double f = Math.min(0.2, 300 / Math.max(1, distance(start.pt, end.pt)));
			MKPoiInfo on = stop(start.pt, end.pt, f), off = stop(end.pt, start.pt, f);
			result = new MKTransitRouteResult(end, new MKTransitRoutePlan(new MKRoute(start.pt, "起点", on.pt, on.name, "步行"),
					new MKLine(on, off), new MKRoute(off.pt, off.name, end.pt, "终点", "步行")));
		}
		MKTransitRouteResult answer = result;
		main.post(() -> listener.onGetTransitRouteResult(answer, answer == null ? NOT_FOUND : 0));
		return 0;
	}

	private static boolean found(MKPlanNode start, MKPlanNode end) {
		return start != null && end != null && start.pt != null && end.pt != null;
	}

	private static boolean inCity(GeoPoint pt, String city) {
		return new MKGeocoderAddressComponent(pt).city.equals(city);
	}

	/** The stop the fraction f of the way from a to b, named by its address. */
	private static MKPoiInfo stop(GeoPoint a, GeoPoint b, double f) {
		GeoPoint pt = new GeoPoint(a.getLatitudeE6() + (int) Math.round((b.getLatitudeE6() - a.getLatitudeE6()) * f),
				a.getLongitudeE6() + (int) Math.round((b.getLongitudeE6() - a.getLongitudeE6()) * f));
		MKGeocoderAddressComponent address = new MKGeocoderAddressComponent(pt);
		return new MKPoiInfo(address.street + address.streetNumber + "站", pt);
	}

	/** Great-circle distance in metres. */
	static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6), lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
