// Stand-in for the Baidu Map SDK's ReverseGeoCodeOption: the position to look up.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

	LatLng mLocation;

	public ReverseGeoCodeOption location(LatLng location) {
		mLocation = location;
		return this;
	}
}
