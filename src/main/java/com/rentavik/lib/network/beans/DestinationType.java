/*
 * Maps each destination type to an integer code through getValue. The codes cover 0 to 18 with no
 * gaps, but OfferFlipbook (17) is declared before OfferDownload (12), so ordinal() differs from
 * getValue() for OfferFlipbook through OfferCustom.
 */
package com.rentavik.lib.network.beans;

/**
 * Ad destination type.
 */
public enum DestinationType {
	DestinationType_unknown(0),
	DestinationType_webSite(1),
	DestinationType_appStore(2),
	DestinationType_video(3),
	DestinationType_audio(4),
	DestinationType_call(5),	
	DestinationType_iTunes(6),
	DestinationType_twitter(7),
	DestinationType_rss(8),
	DestinationType_inAppPurchase(9),
	DestinationType_custom(10),
	DestinationType_NewWindow(11),
	OfferFlipbook(17),
	OfferDownload(12),
	OfferWatch(13),
	OfferShare(14),
	OfferPromotion(15),
	OfferCustom(16),
	None(18);
	
	private final Integer mValue;

	private DestinationType(Integer value) {
		mValue = value;
	}
	
	public Integer getValue() {
		return mValue;
	}
}
