/* Stand-in for the search SDK's PoiInfo: one place found. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String uid;
	public String name;
	public String city;
	public LatLng location;
}
