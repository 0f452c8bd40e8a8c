// Stand-in for the Baidu location SDK's LocationClientOption: the request settings (kept, not acted on).
package com.baidu.location;

public class LocationClientOption {
	boolean openGps, cacheDisabled, poiExtraInfo;
	String addrType, coorType;
	int scanSpan, poiNumber;
	float poiDistance;

	public void setOpenGps(boolean openGps) { this.openGps = openGps; }
	public void setAddrType(String addrType) { this.addrType = addrType; }
	public void setCoorType(String coorType) { this.coorType = coorType; }
	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
	public void disableCache(boolean disable) { cacheDisabled = disable; }
	public void setPoiNumber(int poiNumber) { this.poiNumber = poiNumber; }
	public void setPoiDistance(float poiDistance) { this.poiDistance = poiDistance; }
	public void setPoiExtraInfo(boolean poiExtraInfo) { this.poiExtraInfo = poiExtraInfo; }
}
