/*
 * Plain stand-in for the map SDK's PoiOverlay helper: one marker a place found, and the map
 * centred on them.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
	private final BaiduMap map;
	private final List<Marker> markers = new ArrayList<Marker>();
	private PoiResult result;

	public PoiOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public PoiResult getPoiResult() {
		return result;
	}

	public void addToMap() {
		for (PoiInfo p : result.getAllPoi()) {
			markers.add((Marker) map.addOverlay(new MarkerOptions().position(p.location).title(p.name)));
		}
	}

	public void removeFromMap() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
	}

	/**
	 * Only moves the centre to the mean of the places and keeps the zoom, where the SDK also zooms
	 * so that all of them fit.
	 */
	public void zoomToSpan() {
		double lat = 0, lon = 0;
		List<PoiInfo> pois = result.getAllPoi();
		for (PoiInfo p : pois) {
			lat += p.location.latitude;
			lon += p.location.longitude;
		}
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat / pois.size(), lon / pois.size())));
	}

	public boolean onPoiClick(int index) {
		return false;
	}
}
