/* Stand-in for the map SDK's OverlayOptions: what an overlay is made from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
