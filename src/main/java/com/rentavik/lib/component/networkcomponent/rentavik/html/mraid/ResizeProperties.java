package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

/**
 * MRAID resize properties (read from JSON by field name).
 */
class ResizeProperties extends Dimension {
	private Integer offsetX;
	private Integer offsetY;
	private String customClosePosition;
	private Boolean allowOffscreen;

	Integer getOffsetX() {
		return offsetX;
	}

	Integer getOffsetY() {
		return offsetY;
	}

	String getCustomClosePosition() {
		return customClosePosition;
	}

	/** MRAID default is true. */
	boolean isAllowOffscreen() {
		return allowOffscreen == null || allowOffscreen;
	}
}
