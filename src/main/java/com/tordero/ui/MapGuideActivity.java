/*
 * Shows company locations as markers on a Baidu map, finds the user's position, and plans a
 * driving, transit or walking route from there to a tapped company. The companies come either from
 * a single CompanyInfo in the launching intent or from a server list that a background thread
 * loads before a Handler hands control back to the UI thread. The first location fix centres the
 * map once and reverse-geocodes the position into currentCity, which all three route searches use.
 * A marker tap records clickedPointIndex and opens a popup of travel modes, and MySearchListener
 * draws whichever route comes back. The route info button turns the stored result into a RouteInfo
 * or TransitPlanInfo, reverse-geocodes its end point, and opens a detail list page.
 */
package com.tordero.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.tordero.adapter.MKSearchListenerAdapter;
import com.tordero.android.R;
import com.tordero.assisent.HttpClientUtil;
import com.tordero.assisent.PromptManager;
import com.tordero.map.CompanyInfo;
import com.tordero.map.MyMapView;
import com.tordero.map.RouteInfo;
import com.tordero.map.TransitPlanInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图规划页面
 */
public class MapGuideActivity extends Activity {

	/**
	 * Custom map view that holds the overlays; driving and walking results are also passed to it
	 * through setMKRoute.
	 */
	private MyMapView mMapView;
	private MapController mMapController;
	/**
	 * User position in integer microdegrees (degrees × 1E6), set only by location(); it stays null
	 * until the first fix, and every route search uses it as the start node.
	 */
	private GeoPoint myLocationPoint;
	/**
	 * Entry i lines up with entry i of mGeoPoints and with overlay item i, so the single tap index
	 * clickedPointIndex selects all three.
	 */
	private List<CompanyInfo> mCompanyInfos;
	private List<GeoPoint> mGeoPoints;
	/**
	 * Set after the first fix so later fixes, which arrive every 5000 ms, do not add more location
	 * overlays or move the map again.
	 */
	private boolean isLocated = false;
	private BMapManager mBMapManager;
	private ImageButton jib_routeInfo;
    private LocationClient mLocationClient;
    private MKSearch mMKsearch;
    private String currentCity;
    private static String tag = "MapGuideActivity";
    private String targetLocationName;

    private RelativeLayout jll_drive, jll_bybus, jll_byfoot;
    private Button jbt_goback;
	private TextView jtv_cityName;
	private View subsidiaryPop;
    /**
     * Registered with mLocationClient in locatePosition.
     */
    public BDLocationListener myListener = new MyLocationListener();
//     初始化要显示的覆盖物图标
    private int overlayIconId;
    String KEY = "YOUR_BAIDU_MAP_KEY";//百度地图key
    /**
     * Updated on every marker tap, including a tap that only closes the popup; it starts at 0.
     */
    private int clickedPointIndex;//被点击的公司在集合中的下标
    private boolean isSelectedTracficMode = false;//被用来判断是否已经显示了路线
    /**
     * Last driving or walking route drawn; the route info button reads it when
     * isDisplayTransitInfo is false.
     */
    private MKRoute currentRoute;
    /**
     * True when the transit result was the last one drawn, false after a driving or walking
     * result.
     */
    private boolean isDisplayTransitInfo;
    /**
     * The whole transit result is kept, so the detail page lists every plan even though only the
     * first one is drawn.
     */
    MKTransitRouteResult currentTransitResult;
    private boolean isSubCompanySelected;//用来判断是否已经显示了分公司信息
	/**
	 * Loader thread for the company list; it is kept so onPause can interrupt it.
	 */
	private Thread thread;
	
	/**
	 * Created on the main thread without a Looper argument, so handleMessage runs on the UI
	 * thread, where drawing markers and dialogs is allowed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loader sends exactly one message whether or not parsing succeeded, so this
			// closes the dialog opened in initData in every case.
			PromptManager.closeProgressDialog();
			startShowMap();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// checkKey creates and initialises mBMapManager before setContentView, so the manager
		// exists before the layout that holds the map view is inflated.
		checkKey();
		setContentView(R.layout.activity_mapguide);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mCompanyInfos = new ArrayList<CompanyInfo>();
		// A CompanyInfo extra means the page was opened for one company; without it, the full list
		// is fetched from the server.
		CompanyInfo targetCompanyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyInfo");
		if(targetCompanyInfo!=null){
			//传入了单个公司信息
			mCompanyInfos.clear();
			mCompanyInfos.add(targetCompanyInfo);
			overlayIconId = R.drawable.iconmarka;
			// The data is already in hand here, so the map can be set up and the marker drawn
			// straight away on the UI thread.
			init();
			startShowMap();
		}else{
			//从服务器获取全部公司信息
			PromptManager.showProgressDialog(this);
			thread = new Thread(){
				@Override
				public void run() {
					// Blocking GET on the loader thread; the body is read as a JSON object whose
					// "data" array holds one record per company.
					String resultJson = HttpClientUtil.httpClientGet("m=Interface&a=companies", null);
					try {
						// If any field is missing or malformed, JSONException ends the loop, and
						// the companies parsed before that point are kept.
						JSONArray jsonArray = new JSONObject(resultJson).getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							String id = object.getString("ID");
							String name = object.getString("name");
							String tel = object.getString("tel");
							String address = object.getString("address");
							double longitude = object.getDouble("longitude");
							double latitude = object.getDouble("latitude");
							// Written from the loader thread; the UI thread reads the list only in
							// startShowMap, after the handler message below.
							mCompanyInfos.add(new CompanyInfo(id, name, tel, address, longitude, latitude));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Sent even after a parse failure, so an empty list still reaches startShowMap
					// and shows the error dialog.
					handler.sendEmptyMessage(0);
				};
			};
			thread.start();
			// Set while the loader is still running; itemDraw reads it later, when the handler
			// calls startShowMap.
			overlayIconId = R.drawable.other_marker;
			// init runs on the UI thread in parallel with the download, so the map, location
			// client and searcher are ready before any marker exists.
			init();
		}
	}
	
	/**
	 * 逻辑处理
	 */
	private void startShowMap(){
		// No companies, from either source, means no markers and no popup; only the error dialog
		// is shown.
		if(mCompanyInfos!=null&&mCompanyInfos.size()!=0){
			mGeoPoints = new ArrayList<GeoPoint>();
			for (int i = 0; i < mCompanyInfos.size(); i++) {
				// GeoPoint takes latitude first, in integer microdegrees; e.g. latitude 28.4512345
				// × 1E6 = 28451234.5, which the cast truncates to 28451234.
				mGeoPoints.add(new GeoPoint((int)(mCompanyInfos.get(i).getLatitude()*1E6),(int)(mCompanyInfos.get(i).getLongitude()*1E6)));
			}
			// Markers are added before the popup is created, but onTap can only fire once both
			// exist, because both calls run in this one UI-thread step.
			itemDraw();
			initPop();
		}else{
			PromptManager.showErrorDialog(MapGuideActivity.this, "对不起,暂无公司信息!");
		}
	}

	/**
	 * 检查KEY
	 */
	private void checkKey() {
		// Uses the application context so the manager is not tied to this activity instance.
		mBMapManager = new BMapManager(getApplicationContext());
		mBMapManager.init(KEY, new MKGeneralListener() {

					@Override
					public void onGetPermissionState(int iError) {
						// Only this error code produces a message; any other permission state
						// passes silently.
						if (iError == 300) {//没有地图访问权限
							Toast.makeText(getApplicationContext(),
											"对不起，您没有地图访问权限", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onGetNetworkState(int iError) {
						if (iError == 2) {//网络错误
							Toast.makeText(getApplicationContext(),
											"请检查您的设备网络", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Binds the title bar and map views, sets the map to zoom 15 with rotation and scrolling
	 * enabled, then prepares location and search; every path through initData calls it exactly
	 * once.
	 */
	private void init() {
		jbt_goback = (Button) findViewById(R.id.jbt_goback);
		((TextView) findViewById(R.id.jtv_title_name)).setText(R.string.mapTitleName);
		jib_routeInfo = (ImageButton) findViewById(R.id.jib_routeInfo);
		setViewClickListener();
		mMapView = (MyMapView) findViewById(R.id.mapView);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		mMapController.setZoom(15.0F);
		mMapController.setRotationGesturesEnabled(true);
		mMapController.setScrollGesturesEnabled(true);
		//初始化定位
		locatePosition();
		//初始化地图搜索
		initMKSearcher();
	}

	/**
	 * 设置View的点击监听器
	 */
	private void setViewClickListener() {
		jbt_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		jib_routeInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSelectedTracficMode becomes true only after a route result arrives.
				// isDisplayTransitInfo is set with it, by the result drawn last, and it picks which
				// stored result is shown.
				if (isSelectedTracficMode) {//如果已经设置了交通方式
					if(isDisplayTransitInfo){//如果是公交换乘信息
						initTransitRoutePlans(currentTransitResult);
					}else{//如果是驾车或者步行
						initCurrentRouteInfo(currentRoute);
					}
				    // The dialog is closed by the reverse-geocode callback in
				    // initTransitRoutePlans or initCurrentRouteInfo, just before the detail page
				    // opens.
				    PromptManager.showProgressDialog(MapGuideActivity.this);
				} else {
					Toast.makeText(getApplicationContext(), "请选择交通方式", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 定位当前位置
	 */
    private void locatePosition(){
    	// The client is only configured and given a listener here; onResume starts it and
    	// onDestroy stops it.
    	mLocationClient = new LocationClient(getApplicationContext());
    	LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        option.disableCache(true);//禁止启用缓存定位
        option.setPoiNumber(5);    //最多返回POI个数   
        option.setPoiDistance(1000); //poi查询距离        
        option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息        
        
        mLocationClient.setLocOption(option);
        // Fixes reach MyLocationListener, which passes on only the first non-null one.
        mLocationClient.registerLocationListener(myListener);
    }
    
    /**
     * 定位自己的位置
     * @param location
     */
    private void location(BDLocation location) {
		// Each call adds another location overlay, which is one reason isLocated limits this
		// method to one call.
		MyLocationOverlay myLocation  = new MyLocationOverlay(mMapView);
        LocationData locData = new LocationData();
        locData.latitude = location.getLatitude();
        locData.longitude = location.getLongitude();
        // Converted the same way as the company points: e.g. latitude 30.25 becomes 30250000.
        myLocationPoint = new GeoPoint((int)(locData.latitude*1e6),(int)(locData.longitude*1e6));
        myLocation.setData(locData);
        mMapView.getOverlays().add(myLocation);
        mMapView.refresh();
        
        int latitude;
        int longitude;
        // With a single company the map centres on that company at zoom 12, replacing the 15 set
        // in init; with a list it centres on the user.
        if (mCompanyInfos.size() == 1) {// 如果是单公司记录,定位到公司
        	latitude = (int)(mCompanyInfos.get(0).getLatitude()*1E6);
        	longitude = (int)(mCompanyInfos.get(0).getLongitude()*1E6);
        	mMapView.getController().setZoom(12);
		}else{
			// 移动地图到自己所在的位置
			latitude =(int) (locData.latitude*1e6);
			longitude = (int) (locData.longitude*1e6);
		}
        GeoPoint point = new GeoPoint(latitude, longitude);
        mMapController.animateTo(point);//动画移动
        Log.i(tag, "要获取城市信息的地理坐标是："+myLocationPoint);
        // MySearchListener.onGetAddrResult fills currentCity from this lookup. Until it arrives,
        // or if it fails, currentCity is null, and the route searches pass it as is.
        mMKsearch.reverseGeocode(myLocationPoint);
        // Set only after the overlay, the camera move and the city lookup have been started.
        isLocated = true;
	}

    /**
     * 定位完成的回调监听
     */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Guards against null fixes and against every fix after the first.
			if(location!=null&&!isLocated){
				location(location);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 初始化弹出的视图
	 */
	private void initPop() {
		// Inflated without a parent; the map view becomes its parent through addView below.
		subsidiaryPop = View.inflate(this, R.layout.subsidiarypop, null);
		jtv_cityName = (TextView) subsidiaryPop.findViewById(R.id.jtv_cityname);
		jll_drive = (RelativeLayout) subsidiaryPop.findViewById(R.id.jll_drive);
		jll_bybus = (RelativeLayout) subsidiaryPop.findViewById(R.id.jll_bybus);
		jll_byfoot = (RelativeLayout) subsidiaryPop.findViewById(R.id.jll_byfoot);
		setPopViewListener();
		// No geographic point is given yet; onTap lays the popup out again at the tapped item's
		// point.
		MapView.LayoutParams lParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER);
		subsidiaryPop.setVisibility(View.INVISIBLE);
		mMapView.addView(subsidiaryPop, lParams);
	}
	
	/**
	 * 初始化地图搜索器
	 */
	private void initMKSearcher() {
		// This searcher's listener keeps currentCity and draws routes; the detail methods create
		// their own searchers so that their lookups do not reach it.
		mMKsearch = new MKSearch();
		MKSearchListener listener = new MySearchListener();    // 设置地图事件监听
        mMKsearch.init(mBMapManager, listener);
	}
	
	/**
	 * 地图搜索监听器
	 */
	private class MySearchListener extends  MKSearchListenerAdapter{

		@Override
		public void onGetAddrResult(MKAddrInfo res, int iError) {
			// 只返回城市信息
			if (res == null || iError != 0) {
				// On a failed lookup currentCity keeps its previous value, which is null if no
				// lookup has succeeded.
				return;
			}
			MKGeocoderAddressComponent addressComponent = res.addressComponents;
			currentCity = addressComponent.city;
			Log.i(tag, "获取到当前城市了："+currentCity);
		}
		
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
			// Only the first route of the first plan is drawn; with zero plans nothing changes and
			// no toast is shown.
			if (result != null && iError == 0) {
                RouteOverlay drivingRouteOverlay = new RouteOverlay(MapGuideActivity.this, mMapView);
                int planNum = result.getNumPlan();  
                if(planNum > 0){  
                    MKRoutePlan plan = result.getPlan(0);  
                    MKRoute route = plan.getRoute(0);  
                    drivingRouteOverlay.setData(route);  
                    // The map view gets the same route the overlay draws.
                    mMapView.setMKRoute(route);
                    currentRoute= route ;
                    // showRoute removes any earlier route or transit overlay first, so only one
                    // route is ever on the map.
                    showRoute(drivingRouteOverlay);
                    mMapView.refresh();
                    // Both flags change together, so the route info button opens the kind of route
                    // that was drawn last.
                    isSelectedTracficMode = true;
                    isDisplayTransitInfo = false;
                }  
            } else {
				Toast.makeText(getApplicationContext(), "未查询到结果", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
        public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
            // Only plan 0 is drawn, but the whole result is stored for the detail page.
            if (result != null && iError == 0) {
                TransitOverlay transitOverlay = new TransitOverlay(MapGuideActivity.this, mMapView);
                int planNum = result.getNumPlan();  
                if(planNum > 0){  
                    MKTransitRoutePlan plan = result.getPlan(0);
                    Log.i(tag, "公交方案："+plan.getContent());
                    transitOverlay.setData(plan);
                    showRoute(transitOverlay);
                    currentTransitResult = result;
                    isSelectedTracficMode = true;
                    isDisplayTransitInfo = true;
                }
                // Runs even when there are no plans, unlike the driving and walking branches.
                mMapView.refresh();  
            } else {
				Toast.makeText(getApplicationContext(), "未查询到结果", Toast.LENGTH_LONG).show();
			}
        }
		
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
			// Same steps as the driving callback, but setMKRoute and showRoute run in a different
			// order.
			if (result != null && iError == 0) {
            	RouteOverlay walkOverlay = new RouteOverlay(MapGuideActivity.this, mMapView);
                int planNum = result.getNumPlan();  
                if(planNum > 0){  
                    MKRoutePlan plan = result.getPlan(0);  
                    MKRoute route = plan.getRoute(0);  
                    walkOverlay.setData(route);  
                    mMapView.setMKRoute(route);
                    showRoute(walkOverlay);
                    currentRoute= route ;
                    mMapView.refresh();
                    isSelectedTracficMode = true;
                    isDisplayTransitInfo = false;
                }  
            } else {
				Toast.makeText(getApplicationContext(), "未查询到结果", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * 设置弹出层的点击监听器
	 */
	private void setPopViewListener() {
		// Each travel mode hides the popup and clears isSubCompanySelected, so the next marker tap
		// opens it again; all three searches route to the marker at clickedPointIndex.
		jll_drive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(tag, "自驾路线");
				searchDriveRoute();
				subsidiaryPop.setVisibility(View.GONE);
				isSubCompanySelected = false;
			}
		});
		jll_bybus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(tag, "公交换乘路线");
				searchBusTransit();
				subsidiaryPop.setVisibility(View.GONE);
				isSubCompanySelected = false;
			}
		});
		jll_byfoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(tag, "步行路线");
				Log.i(tag, "被点击的分公司角标是："+clickedPointIndex);
				searchWalkRoute();
				subsidiaryPop.setVisibility(View.GONE);
				isSubCompanySelected = false;
			}
		});
	}
	
	/**
	 * 绘制项目
	 */
    private void itemDraw(){
		//得到项目源(Drawable)
        ItemizedOverlay<OverlayItem> itemOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(overlayIconId), mMapView) {

			// Works as a toggle: with no company selected it moves the popup to the tapped item
			// and centres the map on it; otherwise it just hides the popup.
			@Override
			protected boolean onTap(int i) {
				if (!isSubCompanySelected) {
					// The route info button appears from the first tap onward; it still refuses to
					// work until a route result arrives.
					jib_routeInfo.setVisibility(View.VISIBLE);
					subsidiaryPop.setVisibility(View.VISIBLE);
	            	OverlayItem item = getItem(i);
		            MapView.LayoutParams lParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
		            mMapView.updateViewLayout(subsidiaryPop, lParams);
		            jtv_cityName.setText(item.getTitle());
		            // Built from mCompanyInfos at the same index, so it equals the item's own
		            // point.
		            final GeoPoint point = new GeoPoint((int)(mCompanyInfos.get(i).getLatitude()*1e6), (int)(mCompanyInfos.get(i).getLongitude()*1e6));
		            mMapView.getController().animateTo(point);
				    // isShown is true only when the popup and every ancestor are visible, so the
				    // selection flag is set only when the popup can actually be seen.
				    if(subsidiaryPop.isShown()) {
				    	isSubCompanySelected = true;
					}
            	}else{
            		subsidiaryPop.setVisibility(View.GONE);
            		isSubCompanySelected = false;
            	}
				// Recorded on both branches, so a closing tap also moves the index.
				clickedPointIndex = i;
				return super.onTap(i);
			}
        };
		//添加项目源的标记信息
        setData(itemOverlay);
		//将图层加载到mapView上
		mMapView.getOverlays().add(itemOverlay);
		mMapView.refresh();
    }
    
    /**
     * 关联数据
     * @param itemOverlay
     */
    private void setData(ItemizedOverlay<OverlayItem> itemOverlay){
		// Adds one item per GeoPoint in list order, which keeps overlay index i matched to
		// mCompanyInfos index i for onTap.
		for (int i = 0; i < mGeoPoints.size(); i++) {
			// The title is the company address, which onTap shows in the popup's text view.
			OverlayItem item = new OverlayItem(mGeoPoints.get(i), mCompanyInfos.get(i).getAddress(), "丽水嘉园"+i);
			itemOverlay.addItem(item);
		}
    }
    
    /**
     * 搜索自驾路线 百度地图结果
     */
	private void searchDriveRoute() {
		// Start is the user's position and end is the tapped company; if no fix has arrived yet,
		// myLocationPoint is still null.
		MKPlanNode MKPlanNodeStart = new MKPlanNode();
		MKPlanNodeStart.pt = myLocationPoint;
		MKPlanNode MKPlanNodeEnd = new MKPlanNode();
		MKPlanNodeEnd.pt = mGeoPoints.get(clickedPointIndex);
		// Policy value 0 is passed to the SDK as is.
		mMKsearch.setDrivingPolicy(0);
		// The second city argument receives the company's address string, not a city name.
		mMKsearch.drivingSearch(currentCity, MKPlanNodeStart, mCompanyInfos.get(clickedPointIndex).getAddress(), MKPlanNodeEnd);
		Log.i(tag, "当前城市："+currentCity+";目的城市："+mCompanyInfos.get(clickedPointIndex).getAddress());
	}
	
	/**
	 * 搜索公交路线 百度地图结果
	 */
	private void searchBusTransit() {
		// Unlike the driving and walking searches, transitSearch takes only the one city argument.
		MKPlanNode MKPlanNodeStart = new MKPlanNode();
		MKPlanNodeStart.pt = myLocationPoint;
		MKPlanNode MKPlanNodeEnd = new MKPlanNode();
		MKPlanNodeEnd.pt = mGeoPoints.get(clickedPointIndex);
		mMKsearch.transitSearch(currentCity, MKPlanNodeStart, MKPlanNodeEnd);
	}
	
	/**
	 * 搜索步行路线 百度地图结果
	 */
	private void searchWalkRoute() {
		MKPlanNode MKPlanNodeStart = new MKPlanNode();
		MKPlanNodeStart.pt = myLocationPoint;
		MKPlanNode MKPlanNodeEnd = new MKPlanNode();
		MKPlanNodeEnd.pt = mGeoPoints.get(clickedPointIndex);
		Log.i(tag, "start:"+myLocationPoint+";end:"+mGeoPoints.get(clickedPointIndex));
		mMKsearch.walkingSearch(currentCity, MKPlanNodeStart, mCompanyInfos.get(clickedPointIndex).getAddress(), MKPlanNodeEnd);
		Log.i(tag, "当前城市："+currentCity+";目的城市："+mCompanyInfos.get(clickedPointIndex).getAddress());
	}
	
	/**
	 * 显示路线数据
	 * @param overlay
	 */
	private void showRoute(ItemizedOverlay<OverlayItem> overlay){
        // Every RouteOverlay and TransitOverlay is removed by index, and i is stepped back after
        // each removal so the element shifted into slot i is still checked; the location and
        // marker overlays stay.
        List<Overlay> list = mMapView.getOverlays();
        for (int i = 0; i < list.size(); i++) {
        	Overlay temp = list.get(i);
        	if (temp instanceof RouteOverlay || temp instanceof TransitOverlay ) {
        		list.remove(i);
        		i--;
        	}
		}
        // The new overlay goes last in the list.
        list.add(overlay);
	}
	
	/**
	 * 初始化公交换乘方案
	 * @param result
	 */
	public void initTransitRoutePlans(MKTransitRouteResult result){
		// For each plan, it describes the trip as a chain of steps: a first walk to the first
		// boarding stop, then bus lines whose boarding stop is near lastPoint and walks that start
		// exactly at lastPoint, with lastPoint moving forward after each match.
		final TransitPlanInfo transitPlanInfo = new TransitPlanInfo();
		MKSearch mkSearch = new MKSearch();
		// Uses a separate searcher so this reverse geocode does not reach MySearchListener and
		// overwrite currentCity; the detail page opens only from this callback.
		mkSearch.init(mBMapManager, new MKSearchListenerAdapter(){
			@Override
			public void onGetAddrResult(MKAddrInfo res, int iError) {
				// A failed lookup gives a null component instead of an exception.
				MKGeocoderAddressComponent addressComponent = res != null && iError == 0 ? res.addressComponents : null;
				// Street plus street number; null or empty text falls back to the fixed end label
				// below.
				targetLocationName = addressComponent != null ? addressComponent.street+addressComponent.streetNumber : null;
				if (StringUtils.isEmpty(targetLocationName)) {
					targetLocationName = "终点";
				}
				Log.i(tag, "targetLocationName"+targetLocationName);
				transitPlanInfo.setTargetLocationName(targetLocationName);
				PromptManager.closeProgressDialog();
				startTransitPlanInfoActivity(transitPlanInfo);
			}
		});
		
		//1.基本信息
		int planNum = result.getNumPlan();
		// All plans are described, not only the one drawn on the map.
		for (int i = 0; i < planNum; i++) {//遍历每一个可行方案
			transitPlanInfo.getTransitPlanInfo().add(result.getPlan(i).getContent());
			transitPlanInfo.getPlanDistances().add(result.getPlan(i).getDistance());
			MKTransitRoutePlan plan = result.getPlan(i);
			int lineNum = plan.getNumLines();//公共汽车有多少段
			int routeNum = plan.getNumRoute();//步行有多少段
			ArrayList<String> transitMethods = new ArrayList<String>();//用来添加换乘信息
			transitMethods.add(new StringBuilder().append("步行").append(plan.getRoute(0).getDistance()).append("米,")
					.append("到达").append(plan.getLine(0).getGetOnStop().name).toString());
			// lastPoint is the point where the chain of steps currently ends.
			GeoPoint lastPoint = plan.getRoute(0).getEnd();//上一段路程的终点
			// Runs lineNum + routeNum − 1 passes, one for each segment left after the opening
			// walk.
			for (int i2 = 1; i2 < lineNum+routeNum; i2++) {
				for (int j = 0; j < lineNum; j++) {
					MKLine line = plan.getLine(j);
					GeoPoint getOnStopPoint = line.getGetOnStop().pt;
					// Boarding stops only need to match within the 150-microdegree grid cell,
					// because their point can differ slightly from the end of the walk.
					if(compareGeoPointAboutEquals(getOnStopPoint, lastPoint,150)){//如果两个点近乎于相等
						String multipleRide;
						// Type 0 gets a bus label; any other type gets no prefix before the line
						// title.
						if(line.getType() == 0){//公共汽车
							multipleRide = "公交";
						}else{
							multipleRide = "";
						}
						transitMethods.add(new StringBuilder().append("乘坐").append(multipleRide).append(line.getTitle()).append(",")
								.append("经过").append(line.getNumViaStops()).append("站")
								.append("到").append(line.getGetOffStop().name).append("下车").toString());
						lastPoint = line.getGetOffStop().pt;
					}
				}
				for (int k = 0; k < routeNum; k++) {
					MKRoute route = plan.getRoute(k);
					// Walks must start exactly at lastPoint, with no tolerance.
					if (route.getStart().equals(lastPoint)) {
						String getOffStopName = null;
						// If several lines board at the walk's end point, the last one checked
						// supplies the stop name.
						for (int j2 = 0; j2 < lineNum; j2++) {
							if (plan.getLine(j2).getGetOnStop().pt.equals(route.getEnd())) {
								getOffStopName = plan.getLine(j2).getGetOnStop().name;
							} 
						}
						// A walk that ends at no boarding stop is treated as the final walk to the
						// destination.
						if(getOffStopName == null){
							getOffStopName = "终点";
						}
						transitMethods.add(new StringBuilder().append("步行").append(route.getDistance()).append("米,").append("到达").append(getOffStopName).toString());
						lastPoint = route.getEnd();
					}
				}
			}
			transitPlanInfo.getTransitPlanDescriptions().add(transitMethods);
		}
		// The headline distance is taken from plan 0.
		transitPlanInfo.setDistance(result.getPlan(0).getDistance());
		//反向地理编码
		GeoPoint geoPoint = result.getEnd().pt;
		// The lookup is asynchronous; the TransitPlanInfo filled above is finished in the
		// callback.
		mkSearch.reverseGeocode(geoPoint);
	}
	
	/**
	 * 按精度截断坐标后比较两点是否相等
	 */
	private boolean compareGeoPointAboutEquals(GeoPoint start,GeoPoint end,int scale){
		// Integer division drops each coordinate to a multiple of scale, so points in the same
		// cell compare equal; e.g. with scale 150, 28451234 and 28451299 become 28451100 and
		// 28451250, which are unequal.
		GeoPoint startTemp = new GeoPoint((start.getLatitudeE6()/scale)*scale, (start.getLongitudeE6()/scale)*scale);
		GeoPoint endTemp = new GeoPoint((end.getLatitudeE6()/scale)*scale, (end.getLongitudeE6()/scale)*scale);
		return startTemp.equals(endTemp);
	}
	
	/**
	 * 显示当前路线的相关信息
	 * @param route
	 */
	private void initCurrentRouteInfo(MKRoute route) {
		// Collects each step's text and the total distance, then reverse-geocodes the route's end
		// point; the callback names the destination and opens the detail page.
		final RouteInfo routeInfo = new RouteInfo();
		MKSearch mkSearch = new MKSearch();
		// Own searcher and listener, for the same reason as in initTransitRoutePlans.
		mkSearch.init(mBMapManager, new MKSearchListenerAdapter(){
			@Override
			public void onGetAddrResult(MKAddrInfo res, int iError) {
				MKGeocoderAddressComponent addressComponent = res != null && iError == 0 ? res.addressComponents : null;
				targetLocationName = addressComponent != null ? addressComponent.street+addressComponent.streetNumber : null;
				if (StringUtils.isEmpty(targetLocationName)) {
					targetLocationName = "终点";
				}
				Log.i(tag, "targetLocationName:"+targetLocationName);
				routeInfo.setTargetLocationName(targetLocationName);
				PromptManager.closeProgressDialog();
				startRouteInfoActivity(routeInfo);
			}
		});
		
		//1.基本信息
		int stepNum = route.getNumSteps();
		// Step texts are kept in route order.
		for (int i = 0; i < stepNum; i++) {
			routeInfo.getKeyPointInfos().add(route.getStep(i).getContent());
		}
		routeInfo.setDistance(route.getDistance());
		//反向地理编码
		GeoPoint geoPoint = route.getEnd();
		// The detail page opens only when this lookup returns.
		mkSearch.reverseGeocode(geoPoint);
	}
	
	/**
	 * 显示当前路线相关信息的页面
	 * @param routeInfo
	 */
	private void startRouteInfoActivity(RouteInfo routeInfo) {
		Intent intent = new Intent();
		intent.putExtra("routeInfo", routeInfo);
		// The target activity is named by a string, so renaming that class needs this string
		// changed too.
		intent.setClassName(getApplicationContext(), "com.tordero.ui.RouteInfoListActivity");
		startActivity(intent);
	}
	
	/**
	 * 显示公交换乘路线相关信息的页面
	 * @param transitPlanInfo
	 */
	private void startTransitPlanInfoActivity(TransitPlanInfo transitPlanInfo) {
		Intent intent = new Intent();
		intent.putExtra("transitPlanInfo", transitPlanInfo);
		// Same string-named launch as startRouteInfoActivity.
		intent.setClassName(getApplicationContext(), "com.tordero.ui.TransitPlanListActivity");
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		// The loader's run method never checks the interrupt flag, so the interrupt ends it only
		// if the HTTP call reacts to it.
		if(thread!=null&&thread.isAlive()){
			thread.interrupt();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if(mLocationClient != null){
			// Started on every resume and stopped only in onDestroy, so pausing leaves updates
			// running.
			mLocationClient.start();
		}
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
        if(mLocationClient != null){
        	mLocationClient.stop();
        }
		// Map resources are released before the superclass finishes destroying the activity.
		mMapView.destroy();
		super.onDestroy();
	}
}
