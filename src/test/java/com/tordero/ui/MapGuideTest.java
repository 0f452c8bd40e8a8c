/*
 * Robolectric tests of the company map screen and the route and transit list screens it opens.
 * Each map test builds MapGuideActivity, waits until the my-location overlay and the company
 * markers are on the MapView, and taps geo points after converting them to pixels through the
 * view's projection. Search answers reach the screen through a private MKSearchListener; one test
 * reads it by reflection to hand in failed or empty answers, and another calls
 * initTransitRoutePlans directly. make builds SDK result objects through their first declared
 * constructor. started waits for a navigation before popping it, so each list screen is built from
 * the intent the previous screen sent.
 */
package com.tordero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.tordero.AppTestBase;
import com.tordero.android.R;
import com.tordero.map.CompanyInfo;
import com.tordero.map.RouteInfo;
import com.tordero.map.TransitPlanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The company map on the Baidu stand-in, its route lists and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MapGuideTest extends AppTestBase {
	/** Seed company 2 (北京市朝阳区示例路15号); the stand-in's own fix is 39.915,116.404. */
	private static final GeoPoint B = new GeoPoint(39925000, 116434000);

	@Test
	public void companiesPopupDriveWalkAndRouteList() throws Exception {
		MapGuideActivity map = Robolectric.buildActivity(MapGuideActivity.class).setup().get();
		// The progress dialog is read right after setup, before loading ends.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		MapView view = map.findViewById(R.id.mapView);
		waitFor(() -> find(view, MyLocationOverlay.class) != null && markers(view) != null);
		assertFalse(progress.isShowing());
		// Four markers when no single company comes in the intent.
		assertEquals(4, markers(view).size());

		// The popup is the parent of its address text, so its shown state can be read through that
		// view.
		View pop = (View) map.findViewById(R.id.jtv_cityname).getParent();
		tap(view, B);
		assertTrue(pop.isShown());
		assertEquals("北京市朝阳区示例路15号", text(pop, R.id.jtv_cityname));
		map.findViewById(R.id.jib_routeInfo).performClick();
		// Route info before any drive, walk or bus choice only asks for a mode.
		assertEquals("请选择交通方式", ShadowToast.getTextOfLatestToast());
		// A second tap on the same marker hides the popup.
		tap(view, B);
		assertFalse(pop.isShown());

		tap(view, B);
		pop.findViewById(R.id.jll_drive).performClick();
		waitFor(() -> find(view, RouteOverlay.class) != null);
		map.findViewById(R.id.jib_routeInfo).performClick();
		// started waits because the drive search answers asynchronously.
		Intent next = started(map);
		RouteInfoListActivity info = Robolectric.buildActivity(RouteInfoListActivity.class, next).setup().get();
		// The end is named by the address the route search returned, not by the company's address.
		assertEquals("我的位置→纬39.925路4341号", text(info, R.id.jtv_startToEnd));
		// 2790 m is shown as kilometres with two decimals, 2.79.
		assertEquals("2.79公里", text(info, R.id.jtv_distance));
		assertEquals(Arrays.asList("我的位置", "从起点向东北驾车2790米", "到达终点", "纬39.925路4341号"),
				rows(info.findViewById(R.id.jlv_routeinfolist), R.id.jtv_routeInfoItemMsg));
		info.findViewById(R.id.jrl_goMapView).performClick();
		assertEquals(MapGuideActivity.class.getName(), started(info).getComponent().getClassName());

		// Kept to tell when the walk search has replaced the drive route.
		Overlay drive = find(view, RouteOverlay.class);
		tap(view, B);
		assertTrue(pop.isShown());
		pop.findViewById(R.id.jll_byfoot).performClick();
		waitFor(() -> find(view, RouteOverlay.class) != drive);
		// The walk route took the drive overlay's place rather than adding a second route overlay.
		assertEquals(1, view.getOverlays().stream().filter(o -> o instanceof RouteOverlay).count());
	}

	/** The companies off the first view are reached with the zoom controls; a drag pans without a tap. */
	@Test
	public void zoomOutAndDragReachEveryCompany() throws Exception {
		MapGuideActivity map = Robolectric.buildActivity(MapGuideActivity.class).setup().get();
		MapView view = map.findViewById(R.id.mapView);
		waitFor(() -> find(view, MyLocationOverlay.class) != null && markers(view) != null);
		// A second company that lies off the first view.
		GeoPoint d = new GeoPoint(39890000, 116420000);
		assertFalse(onScreen(view, B));
		// The zoom-out button is looked up by its framework id name in the MapView's children.
		View zoomOut = view.findViewById(view.getResources().getIdentifier("zoomOut", "id", "android"));
		// Three zoom-out steps bring both B and d into view.
		for (int i = 0; i < 3; i++) {
			zoomOut.performClick();
		}
		assertTrue(onScreen(view, B) && onScreen(view, d));
		View pop = (View) map.findViewById(R.id.jtv_cityname).getParent();
		tap(view, B);
		assertEquals("北京市朝阳区示例路15号", text(pop, R.id.jtv_cityname));
		tap(view, B);
		assertFalse(pop.isShown());

		Point before = view.getProjection().toPixels(B, null);
		long t = SystemClock.uptimeMillis();
		// A drag of 60 px left and 40 px down, which must move B's pixel by exactly that offset.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, before.x, before.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, before.x - 60, before.y + 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, before.x - 60, before.y + 40, 0));
		assertEquals(new Point(before.x - 60, before.y + 40), view.getProjection().toPixels(B, null));
		// A drag that ends away from where it started must not open the popup.
		assertFalse(pop.isShown());

		// After the pan, d is still reached through the updated projection.
		tap(view, d);
		assertEquals("北京市丰台区示例路9号", text(pop, R.id.jtv_cityname));
	}

	@Test
	public void busPlansOpenThePlanSteps() throws Exception {
		MapGuideActivity map = Robolectric.buildActivity(MapGuideActivity.class).setup().get();
		MapView view = map.findViewById(R.id.mapView);
		waitFor(() -> find(view, MyLocationOverlay.class) != null && markers(view) != null);
		tap(view, B);
		map.findViewById(R.id.jll_bybus).performClick();
		// The bus search answers asynchronously; its overlay marks the plans as ready.
		waitFor(() -> find(view, TransitOverlay.class) != null);
		map.findViewById(R.id.jib_routeInfo).performClick();
		TransitPlanListActivity plans = Robolectric.buildActivity(TransitPlanListActivity.class, started(map)).setup().get();
		assertEquals("我的位置→纬39.925路4341号", text(plans, R.id.jtv_transitStartToEnd));
		ListView list = plans.findViewById(R.id.jlv_transitplanlist);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("方案1:", text(row, R.id.jtv_planNum));
		// The plan summary is the boarding stop, the line and the stop left, joined by arrows.
		assertTrue(text(row, R.id.jtv_transitPlanInfo).matches("纬[^→]+站→\\d+路→纬[^→]+站"));
		// With one plan, its distance equals the overall distance at the top.
		assertEquals(text(plans, R.id.jtv_transitDistance), text(row, R.id.jtv_planDistance));

		list.performItemClick(row, 0, 0);
		TransitPlanItemProgressActivity steps = Robolectric.buildActivity(TransitPlanItemProgressActivity.class, started(plans)).setup().get();
		assertEquals(text(plans, R.id.jtv_transitDistance), text(steps, R.id.jtv_distance));
		List<String> texts = rows(steps.findViewById(R.id.jlv_routeinfolist), R.id.jtv_routeInfoItemMsg);
		// Three steps: walk to the stop, ride, walk to the end.
		assertEquals(3, texts.size());
		assertTrue(texts.get(0).matches("步行\\d+米,到达纬.+站"));
		assertTrue(texts.get(1).matches("乘坐公交\\d+路,经过\\d+站到纬.+站下车"));
		assertTrue(texts.get(2).matches("步行\\d+米,到达终点"));
	}

	/** A failed address lookup, and a bus search that finds nothing or no plan, leave the drive route's info. */
	@Test
	public void failedSearchAnswersKeepTheDriveRouteInfo() throws Exception {
		// 39.96,116.46 lies outside the user's city (39.9,116.4 in the stand-in), so no bus goes there.
		Intent intent = new Intent().putExtra("companyInfo", new CompanyInfo("5", "示例顺义公司", "01062000005", "北京市顺义区示例路1号", 116.46, 39.96));
		MapGuideActivity map = Robolectric.buildActivity(MapGuideActivity.class, intent).setup().get();
		MapView view = map.findViewById(R.id.mapView);
		waitFor(() -> find(view, MyLocationOverlay.class) != null);
		// Reads the private search object, then its private listener, so the test can hand the
		// screen answers directly.
		MKSearchListener answers = (MKSearchListener) field(field(map, "mMKsearch"), "listener");
		// A null result with a non-zero error code: the address lookup fails, and the drive route
		// below must still work.
		answers.onGetAddrResult(null, 2);
		View pop = (View) map.findViewById(R.id.jtv_cityname).getParent();
		GeoPoint c = new GeoPoint(39960000, 116460000);
		tap(view, c);
		pop.findViewById(R.id.jll_drive).performClick();
		waitFor(() -> find(view, RouteOverlay.class) != null);
		tap(view, c);
		pop.findViewById(R.id.jll_bybus).performClick();
		// This company lies outside the user's city, so the bus search finds nothing and says so
		// in a toast.
		waitFor(() -> "未查询到结果".equals(ShadowToast.getTextOfLatestToast()));
		// With no bus plans, route info still opens the drive route's list.
		map.findViewById(R.id.jib_routeInfo).performClick();
		assertEquals(RouteInfoListActivity.class.getName(), started(map).getComponent().getClassName());

		tap(view, c);
		pop.findViewById(R.id.jll_bybus).performClick();
		// An answer with an empty plan array and no error also leaves the drive route's info in
		// place.
		answers.onGetTransitRouteResult(make(MKTransitRouteResult.class, new MKPlanNode(), new MKTransitRoutePlan[0]), 0);
		map.findViewById(R.id.jib_routeInfo).performClick();
		assertEquals(RouteInfoListActivity.class.getName(), started(map).getComponent().getClassName());
	}

	@Test
	public void singleCompanyIsCentred() throws Exception {
		Intent intent = new Intent().putExtra("companyInfo", new CompanyInfo("3", "示例教育集团", "01062000003", "北京市西城区示例街6号", 116.374, 39.935));
		MapGuideActivity map = Robolectric.buildActivity(MapGuideActivity.class, intent).setup().get();
		MapView view = map.findViewById(R.id.mapView);
		waitFor(() -> find(view, MyLocationOverlay.class) != null);
		assertEquals(1, markers(view).size());
		// The centre pixel, width/2 by height/2, maps back to the single company's point,
		// 39.935,116.374.
		assertEquals(new GeoPoint(39935000, 116374000), view.getProjection().fromPixels(view.getWidth() / 2, view.getHeight() / 2));
	}

	@Test
	public void transitDescriptionMatchesBoardingStopsWithin150Microdegrees() throws Exception {
		Intent intent = new Intent().putExtra("companyInfo", new CompanyInfo("3", "", "", "", 116.46, 39.96));
		MapGuideActivity map = Robolectric.buildActivity(MapGuideActivity.class, intent).setup().get();
		GeoPoint start = new GeoPoint(39900000, 116400000), end = new GeoPoint(39960000, 116460000);
		// A walk's end matches the boarding stop when both fall in one 150-microdegree bucket;
		// 39910050 is 150 × 266067, so it starts a bucket.
		MKPoiInfo on = make(MKPoiInfo.class, "甲站", new GeoPoint(39910050, 116410050)); // bucket start
		MKPoiInfo off = make(MKPoiInfo.class, "乙站", new GeoPoint(39950000, 116450000));
		MKLine line = make(MKLine.class, on, off);
		// 39910149 is 99 above the bucket start, still inside it, so this plan's walk ends at the
		// boarding stop.
		MKRoute near = make(MKRoute.class, start, "起点", new GeoPoint(39910149, 116410149), "甲站", "步行"); // same bucket
		// 39910049 is one below the bucket start and falls in the previous bucket, so this walk
		// does not match the stop.
		MKRoute across = make(MKRoute.class, start, "起点", new GeoPoint(39910049, 116410049), "甲站", "步行"); // one unit below
		MKRoute from = make(MKRoute.class, off.pt, "乙站", end, "终点", "步行");
		MKPlanNode node = new MKPlanNode();
		node.pt = end;
		// Calls the result handler without a search; it builds the TransitPlanInfo and starts the
		// plan list screen.
		map.initTransitRoutePlans(make(MKTransitRouteResult.class, node, new MKTransitRoutePlan[] {
				make(MKTransitRoutePlan.class, near, line, from), make(MKTransitRoutePlan.class, across, line, from) }));
		Intent next = started(map);
		TransitPlanInfo info = (TransitPlanInfo) next.getSerializableExtra("transitPlanInfo");
		// The matched plan gets all three steps; the unmatched one stops after its walk.
		assertEquals(Arrays.asList(Arrays.asList("步行" + near.getDistance() + "米,到达甲站",
				"乘坐公交" + line.getTitle() + ",经过" + line.getNumViaStops() + "站到乙站下车",
				"步行" + from.getDistance() + "米,到达终点"),
				Arrays.asList("步行" + across.getDistance() + "米,到达甲站")), info.getTransitPlanDescriptions());

		ListView list = Robolectric.buildActivity(TransitPlanListActivity.class, next).setup().get().findViewById(R.id.jlv_transitplanlist);
		assertEquals(Arrays.asList("方案1:", "方案2:"), rows(list, R.id.jtv_planNum));
		// Plan 2's summary still comes from the line's stops, although its step list stopped
		// early.
		assertEquals("甲站→" + line.getTitle() + "→乙站", rows(list, R.id.jtv_transitPlanInfo).get(1));
	}

	@Test
	public void distancesAreShownInKmWithTwoDecimals() throws Exception {
		RouteInfo route = new RouteInfo();
		// 999 m shows as 1.00 km, so the value is rounded, not truncated to 0.99.
		route.setDistance(999);
		Activity a = Robolectric.buildActivity(RouteInfoListActivity.class, new Intent().putExtra("routeInfo", route)).setup().get();
		assertEquals("1.00公里", text(a, R.id.jtv_distance));
		TransitPlanInfo transit = new TransitPlanInfo();
		transit.setDistance(40);
		transit.getTransitPlanInfo().add("甲站_1路_乙站");
		transit.getPlanDistances().add(12346);
		transit.getTransitPlanDescriptions().add(new ArrayList<String>(Arrays.asList("步行40米,到达甲站")));
		TransitPlanListActivity plans = Robolectric.buildActivity(TransitPlanListActivity.class, new Intent().putExtra("transitPlanInfo", transit)).setup().get();
		// 40 m is 0.04 km.
		assertEquals("0.04公里", text(plans, R.id.jtv_transitDistance));
		ListView list = plans.findViewById(R.id.jlv_transitplanlist);
		View row = list.getAdapter().getView(0, null, list);
		// 12346 m is 12.346 km, which rounds to 12.35.
		assertEquals("12.35公里", text(row, R.id.jtv_planDistance));
		list.performItemClick(row, 0, 0);
		a = Robolectric.buildActivity(TransitPlanItemProgressActivity.class, started(plans)).setup().get();
		// The steps screen shows the chosen plan's own distance, not the overall 0.04.
		assertEquals("12.35公里", text(a, R.id.jtv_distance));
	}

	private static ItemizedOverlay<?> markers(MapView view) {
		for (Overlay o : view.getOverlays()) {
			// Route and transit overlays are skipped so only the company markers match; null means
			// they have not loaded yet.
			if (o instanceof ItemizedOverlay && !(o instanceof RouteOverlay) && !(o instanceof TransitOverlay)) {
				return (ItemizedOverlay<?>) o;
			}
		}
		return null;
	}

	private static Overlay find(MapView view, Class<?> type) {
		for (Overlay o : view.getOverlays()) {
			if (type.isInstance(o)) {
				return o;
			}
		}
		return null;
	}

	private static boolean onScreen(MapView view, GeoPoint point) {
		Point p = view.getProjection().toPixels(point, null);
		// On screen means the pixel lies in [0, width) by [0, height).
		return p.x >= 0 && p.y >= 0 && p.x < view.getWidth() && p.y < view.getHeight();
	}

	/** A finger down and up at the point's place on the screen. */
	private static void tap(MapView view, GeoPoint point) {
		Point p = view.getProjection().toPixels(point, null);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same time and place make a tap, not a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	private static Intent started(Activity activity) throws Exception {
		// peekNextStartedActivity waits without removing the intent; getNextStartedActivity then
		// pops it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Object parent, int id) {
		// Accepts either an activity or a view as the root of the lookup.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// No convertView is passed, so rows that are not laid out are read too.
			texts.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return texts;
	}

	/** The activity's search listener is private: read it to hand it the SDK's failed answers. */
	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the object's own class, so the field must be declared
		// there and not in a superclass.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The stand-in's search results have no public constructors: build crafted answers. */
	@SuppressWarnings("unchecked")
	private static <T> T make(Class<T> type, Object... args) throws Exception {
		// The first declared constructor is used, so args must fit it in order and type;
		// reflection does not specify the order of declared constructors.
		Constructor<?> c = type.getDeclaredConstructors()[0];
		c.setAccessible(true);
		return (T) c.newInstance(args);
	}
}
