// Stand-in for the Baidu Map SDK's GeoCodeResult (address to position); the local geocoder never
// produces one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
