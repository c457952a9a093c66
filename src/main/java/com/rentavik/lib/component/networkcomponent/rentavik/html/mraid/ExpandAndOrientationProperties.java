/*
 * Holds expand properties on top of Dimension's fields: whether a custom close is used, a forced
 * orientation, and whether the orientation may change.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

class ExpandAndOrientationProperties extends Dimension {
	/**
	 * Boxed types, so each may be null when unset; isUseCustomClose and getUseCustomClose return
	 * this same field.
	 */
	private Boolean useCustomClose;
	private String forceOrientation;
	private Boolean allowOrientationChange;

	Boolean isUseCustomClose() {
		return useCustomClose;
	}
	
	void setUseCustomClose(Boolean useCustomClose) {
		this.useCustomClose = useCustomClose;
	}
	
	String getForceOrientation() {
		return forceOrientation;
	}
	
	void setForceOrientation(String forceOrientation) {
		this.forceOrientation = forceOrientation;
	}
	
	Boolean getAllowOrientationChange() {
		return allowOrientationChange;
	}
	
	void setAllowOrientationChange(Boolean allowOrientationChange) {
		this.allowOrientationChange = allowOrientationChange;
	}

	Boolean getUseCustomClose() {
		return useCustomClose;
	}
}
