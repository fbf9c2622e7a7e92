// A stand-in for the location service's options; only openGps changes what the stand-in client does,
// the other settings are taken and have no effect here.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	/**
	 * Ignored here; the real client relocates at this interval.
	 */
	public void setScanSpan(int scanSpan) {
	}
}
