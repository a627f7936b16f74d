// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the address at a position and the places
// around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

	String mAddress;
	LatLng mLocation;
	List<PoiInfo> mPoiList;

	public String getAddress() {
		return mAddress;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public List<PoiInfo> getPoiList() {
		return mPoiList;
	}
}
