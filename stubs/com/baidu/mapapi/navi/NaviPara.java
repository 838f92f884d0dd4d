/* Stand-in for the map SDK's NaviPara: the two ends of a route. */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviPara {
	public LatLng startPoint;
	public String startName;
	public LatLng endPoint;
	public String endName;
}
