/* Stand-in for the map SDK's Overlay: something drawn on a map, which it can be taken off. */
package com.baidu.mapapi.map;

public abstract class Overlay {
	public abstract void remove();
}
