/*
 * Lists creative types as bit flags with one bit each, except MaskAllText, which ORs text and xml:
 * 0x0004 | 0x0008 = 0x000C. Declaration order does not follow value order, so ordinal() is not the
 * flag.
 */
package com.rentavik.lib.network.beans;

/**
 * Ad creative type.
 */
public enum CreativeDataType {
	CreativeDataType_script (0x0001),
	CreativeDataType_redirect(0x0002),
	CreativeDataType_text(0x0004),
	CreativeDataType_xml(0x0008),
	CreativeDataType_client(0x0020),
	CreativeDataType_image(0x0040),
	CreativeDataType_video(0x0080),
	CreativeDataType_MaskAllText(CreativeDataType_text.getValue() | CreativeDataType_xml.getValue()),
	OfferWall(0x0010),
	CreativeDataType_offerpage(0x0200),
	CreativeDataType_videoEndCard(0x1000);

	private final Integer mValue;

	private CreativeDataType(Integer value) {
		mValue = value;
	}
	
	public Integer getValue() {
		return mValue;
	}
	
}
