/*
 * Map view that, once a route is set, shows the text of the route step under a finger-down as a
 * short toast. The touch point and each step point are snapped to the same grid before they are
 * compared, and the first step that matches wins.
 */
package com.tordero.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyMapView extends MapView {
	
	private MKRoute mMKRoute;

	public MyMapView(Context context) {
		super(context);
	}

	public MyMapView(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	public MyMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mMKRoute != null && event.getAction() == MotionEvent.ACTION_DOWN){
			int x = (int) event.getX();
			int y = (int) event.getY();
			GeoPoint pt = getProjection().fromPixels(x, y);
			//按 2000 微度取整坐标，便于与路线节点比较
			pt = recreateGeoPoint(pt);
			
			int numSteps = mMKRoute.getNumSteps();
			boolean isEqualed = false;
			for(int i=0;i<numSteps;i++){
				GeoPoint endPoint = mMKRoute.getStep(i).getPoint();
				endPoint = recreateGeoPoint(endPoint);
				if(endPoint.equals(pt)){
					Toast.makeText(getContext(),mMKRoute.getStep(i).getContent(),Toast.LENGTH_SHORT).show();
					isEqualed=true;
				}
				if(isEqualed){
					break;
				}
			}
		}
		// Reached for every event, matched or not, so the map still pans and zooms.
		return super.onTouchEvent(event);
	}
	
	private GeoPoint recreateGeoPoint(GeoPoint pt) {
		// Integer division truncates, so 39915123 / 2000 * 2000 gives 39914000; two points match
		// only when they fall in the same cell, even if they are close across a cell edge.
		int latitude = pt.getLatitudeE6() / 2000 * 2000;
		int longitude = pt.getLongitudeE6() / 2000 * 2000;
		return new GeoPoint(latitude,longitude);
	}

	public void setMKRoute(MKRoute mMKRoute) {
		this.mMKRoute = mMKRoute;
	}
}
