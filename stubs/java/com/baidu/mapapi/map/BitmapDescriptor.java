// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker or info window (a resource id or a view).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
