// Stand-in for the Baidu Map SDK's GeoCoder: reverse geocoding answered locally from a small table
// of places in Suzhou. The answer (on the main thread, like the SDK's) gives the nearest place's
// address and all places, nearest first.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

	// name, address, latitude, longitude
	private static final Object[][] PLACES = {
			{"苏州站", "江苏省苏州市姑苏区苏站路27号", 31.3301, 120.6107},
			{"观前街", "江苏省苏州市姑苏区观前街", 31.3118, 120.6264},
			{"拙政园", "江苏省苏州市姑苏区东北街178号", 31.3237, 120.6282},
			{"虎丘", "江苏省苏州市姑苏区虎丘山门内8号", 31.3369, 120.5810},
			{"金鸡湖", "江苏省苏州市工业园区金鸡湖", 31.3179, 120.6920},
			{"苏州科技城", "江苏省苏州市虎丘区科技城", 31.3450, 120.4480},
	};

	private OnGetGeoCoderResultListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng at = option.mLocation;
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (Object[] place : PLACES) {
			PoiInfo poi = new PoiInfo();
			poi.name = (String) place[0];
			poi.address = (String) place[1];
			poi.location = new LatLng((Double) place[2], (Double) place[3]);
			pois.add(poi);
		}
		Collections.sort(pois, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo p1, PoiInfo p2) {
				return Double.compare(distance2(at, p1.location), distance2(at, p2.location));
			}
		});
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.mLocation = at;
		result.mAddress = pois.get(0).address;
		result.mPoiList = pois;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	// squared distance on a local flat map (longitude shrunk by the latitude's cosine)
	private static double distance2(LatLng a, LatLng b) {
		double dLat = a.latitude - b.latitude;
		double dLng = (a.longitude - b.longitude) * Math.cos(Math.toRadians(a.latitude));
		return dLat * dLat + dLng * dLng;
	}
}
