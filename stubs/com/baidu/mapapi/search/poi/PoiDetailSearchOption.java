/* Stand-in for the search SDK's PoiDetailSearchOption: the place whose details are asked for. */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
	String uid;

	public PoiDetailSearchOption poiUid(String uid) {
		this.uid = uid;
		return this;
	}
}
