/*
 * Computes the great-circle distance between two points on a spherical Earth.
 */
package com.common.android.lib.util;

public class DistanceUtil {

	/**
	 * Mean Earth radius in metres, which sets the unit of the result: one degree of latitude comes
	 * to about 111,195 m.
	 */
	private static final double EARTH_RADIUS = 6371000D;

	/**
	 * Great-circle distance in metres between two points given in degrees.
	 */
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Rounding can push sqrt(a) just above 1 for nearly opposite points, and asin would then
		// return NaN, so the value is capped at 1.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1D, Math.sqrt(a)));
	}
}
