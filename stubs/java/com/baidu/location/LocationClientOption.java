// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient reads.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	/** Kept as given; fixes are reported in the platform's coordinates. */
	String coorType;
	int scanSpan;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** At least 1000 ms: report again every scanSpan ms while started; less: report once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** "all" adds the city and the address from the platform's Geocoder. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
