/*
 * Plain stand-in for the map SDK's BaiduMap (a renderer): it draws nothing and keeps what it is
 * handed in fields, so that a test can act as a tap on the map, a marker or an info window.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public OnMapClickListener mapClickListener;
	public OnMapLongClickListener mapLongClickListener;
	public OnMapDoubleClickListener mapDoubleClickListener;
	public OnMapStatusChangeListener mapStatusChangeListener;
	public OnMapTouchListener mapTouchListener;
	public OnMarkerClickListener markerClickListener;
	public OnMarkerDragListener markerDragListener;
	public final List<Marker> markers = new ArrayList<Marker>();
	public InfoWindow infoWindow;
	public MapStatus mapStatus = new MapStatus(null, 12f);
	public boolean myLocationEnabled;
	public MyLocationData myLocationData;
	public MyLocationConfiguration myLocationConfiguration;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener l) {
		mapLongClickListener = l;
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener l) {
		mapDoubleClickListener = l;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		mapStatusChangeListener = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		mapTouchListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener l) {
		markerDragListener = l;
	}

	/**
	 * Only marker options are accepted; any other overlay options throw ClassCastException, unlike
	 * the SDK, which also draws lines, circles and polygons.
	 */
	public synchronized Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker(this, (MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	synchronized void remove(Marker marker) {
		markers.remove(marker);
	}

	public synchronized void clear() {
		markers.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/**
	 * The change applies at once and the status-change listener is never told of it, unlike the
	 * SDK.
	 */
	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	/**
	 * No animation: this is the same as setMapStatus.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}
}
