package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

/**
 * Width and height in dip, as the MRAID properties name them (read from JSON by field name).
 */
class Dimension {
	private Integer width;
	private Integer height;

	Integer getWidth() {
		return width;
	}

	Integer getHeight() {
		return height;
	}
}
