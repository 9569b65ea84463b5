// Stand-in for the Baidu map SDK's MapStatus: the map's centre and zoom level, which nothing drawn here uses.
package com.baidu.mapapi.map;

public class MapStatus {

	public static class Builder {

		public Builder zoom(float zoom) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
