/*
 * Gives every callback of the map search listener an empty body, so a subclass overrides only the
 * results it handles and gets a no-op for the rest.
 */
package com.tordero.adapter;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

/**
 * 空实现的搜索监听器, 子类只需覆盖关心的回调
 */
public class MKSearchListenerAdapter implements MKSearchListener {

	/**
	 * Address, driving, transit and walking results are all dropped here, and so is the error
	 * code.
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo res, int iError) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
	}
}
