/* Stand-in for the map SDK's MapPoi, a place on the base map; the stand-in map has none. */
package com.baidu.mapapi.map;

public class MapPoi {
}
