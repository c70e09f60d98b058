// Stand-in for AMap's demo overlay WalkRouteOverlay (not in the served map2d library).
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's demo overlay WalkRouteOverlay: draws a walking path on a 2D map as one
 * polyline through every step's points, with a start and an end marker.
 */
public class WalkRouteOverlay {
	private static final int ROUTE_COLOR = Color.rgb(0x3B, 0x8E, 0xF0);
	private static final float ROUTE_WIDTH = 12f;

	private final AMap aMap;
	private final LatLng start;
	private final LatLng end;
	private final List<LatLng> points = new ArrayList<>();
	private Polyline polyline;
	private Marker startMarker;
	private Marker endMarker;

	public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint target) {
		this.aMap = aMap;
		this.start = toLatLng(start);
		this.end = toLatLng(target);
		points.add(this.start);
		for (WalkStep step : path.getSteps()) {
			for (LatLonPoint p : step.getPolyline())
				points.add(toLatLng(p));
		}
		points.add(this.end);
	}

	public void addToMap() {
		polyline = aMap.addPolyline(new PolylineOptions().addAll(points).color(ROUTE_COLOR).width(ROUTE_WIDTH));
		startMarker = aMap.addMarker(new MarkerOptions().position(start).title("起点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
		endMarker = aMap.addMarker(new MarkerOptions().position(end).title("终点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
	}

	public void removeFromMap() {
		if (polyline != null)
			polyline.remove();
		if (startMarker != null)
			startMarker.remove();
		if (endMarker != null)
			endMarker.remove();
	}

	/** Moves the camera so that the whole path is in view. */
	public void zoomToSpan() {
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (LatLng p : points)
			b.include(p);
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
