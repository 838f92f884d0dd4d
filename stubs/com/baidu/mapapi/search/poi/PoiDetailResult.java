/* Stand-in for the search SDK's PoiDetailResult: the place a detail search found. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	public PoiInfo poi;
}
