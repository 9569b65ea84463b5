// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to the map's status (a whole new status, or a new centre).
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
