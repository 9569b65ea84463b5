// Stand-in for the Baidu map SDK's BaiduMap: draws nothing; keeps the overlays, info window, listener and my-location data put on it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	BaiduMap() {
	}

	public synchronized Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		return overlay;
	}

	/** Removes the overlays and the info window. */
	public synchronized void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public synchronized void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public synchronized void hideInfoWindow() {
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** Ignored while the my-location layer is off. */
	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			myLocationData = data;
		}
	}

	/** Nothing is drawn, so a new centre or zoom has nothing to move. */
	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	/** Test hook: a copy of the overlays on the map. */
	public synchronized List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** Test hook: the position shown on the my-location layer, or null. */
	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	/** Test hook: the info window shown, or null. */
	public synchronized InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** Test hook: a tap on the marker; false when no listener takes it. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** Test hook: a tap on the info window shown; false when none is shown or it has no listener. */
	public boolean performInfoWindowClick() {
		InfoWindow shown = getInfoWindow();
		if (shown == null || shown.listener == null) {
			return false;
		}
		shown.listener.onInfoWindowClick();
		return true;
	}
}
