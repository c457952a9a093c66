/*
 * Turns a server parameter map, plus any client targeting values, into settings applied to a
 * Jumptap JtAdWidgetSettings object. readParameters first runs the inherited client-targeting
 * step, then reads the server keys, so a server value that is present replaces the client value.
 * The fields are the state shared between the two calls, so readParameters must run before
 * configure. configure copies only fields that hold a value: null strings are skipped, and so are
 * sizes left at -1.
 */
package com.rentavik.lib.component.networkcomponent.jumptap;

import android.graphics.Color;

import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.component.networkcomponent.jumptap.JumptapParameters.JumptapTargeting;
import com.rentavik.lib.conveniencelayer.RentavikAdSize;
import com.rentavik.lib.util.Utils;
import com.jumptap.adtag.JtAdWidgetSettings;

import java.util.Date;
import java.util.Map;

/**
 * A Jumptap SDK instance configuration.
 * 
 */
class JumptapConfigurator extends AbstractNetworkConfigurator<JtAdWidgetSettings> {

	/**
	 * Does interstitial view is precached.
	 */
	private boolean mIsPrecacheInterstitial;
	/**
	 * Height for size.
	 */
	private Integer mHeight = -1;
	/**
	 * Does this view are interstitial or banner? 
	 */
	private boolean mIsInterstitial;
	/**
	 * Household income: either a bracket such as "040_050" built from the client income, or the
	 * raw server string; null means it is not sent.
	 */
	private String mHhi;
	private String mGender;
	private String mAge;
	private String mCountry;
	private String mPostalCode;
	private String mLanguage;
	private String mSpotId;
	private String mSiteId;

	private String mPublisherId;

	private String mDismissLabel;

	/**
	 * -1 marks an unset width, which configure skips; the same holds for mHeight.
	 */
	private Integer mWidth = -1;
	/**
	 * 0 is the fallback passed to Utils.getIntValue; configure always sends this value, even when
	 * it is 0.
	 */
	private int mRefreshPeriodInSec = 0;

	private String mApplicationId;
	private String mApplicationVersion;
	/**
	 * Holds only a value that matched "allowed", "notAllowed" or "only" (ignoring case), or null.
	 */
	private String mAdultContent;

	/**
	 * Does we have to send location? 
	 */
	private boolean mShouldSendLocation = true;

	/**
	 * Check transparent background.
	 */
	private boolean mTransparentBackground;

	@Override
	public void readParameters(final Map<String, ?> paramsFromServer)
			throws IllegalArgumentException {
		// Must come first, because the targeting lines below keep a client value only when the
		// server leaves that key out.
		applyClientTargetingIfAllowed(paramsFromServer);

		mPublisherId = (String) paramsFromServer.get(JumptapParameters.PUBLISHER_ID);
		//validate token
		Utils.checkNotNull(mPublisherId, "'publisherId' is unset. Set it on server.");

		// The interstitial flag and the size each apply a code-level default first, then let an
		// explicit server key override it.
		setInterstitial(paramsFromServer);
		setAdSize(paramsFromServer);

		mSiteId = (String) paramsFromServer.get(JumptapParameters.SITE_ID);
		mSpotId = (String) paramsFromServer.get(JumptapParameters.AD_SPOT);
		mDismissLabel = (String) paramsFromServer.get(JumptapParameters.DISMISS_LABEL);

		mRefreshPeriodInSec = Utils.getIntValue((String) paramsFromServer.get(JumptapParameters.REFRESH_PERIOD_IN_SEC), 0); 

		mApplicationId = (String) paramsFromServer.get(JumptapParameters.APPLICATION_ID);
		mApplicationVersion = (String) paramsFromServer.get(JumptapParameters.APPLICATION_VERSION);

		final Object shouldSendLocationFlag = paramsFromServer.get(JumptapParameters.SHOULD_SEND_LOCATION);
		// Boolean.parseBoolean(null) is false, so a missing key turns off the field's default of
		// true; only "true", in any case, gives true.
		mShouldSendLocation = Boolean.parseBoolean((String) shouldSendLocationFlag);

		final Object isTransparentBackground = paramsFromServer.get(JumptapParameters.AD_TRANSPARENT_BGR_KEY);
		// Same parsing as above: a missing key or any text other than "true" gives an opaque
		// background.
		mTransparentBackground = Boolean.parseBoolean((String) isTransparentBackground);

		// language
		mLanguage = (String) paramsFromServer.get(JumptapTargeting.Keys.LANGUAGE);

		// server values override client targeting values only when present
		Object postalCode = paramsFromServer.get(JumptapTargeting.Keys.POSTAL_CODE);
		mPostalCode = (String) (postalCode != null ? postalCode : mPostalCode);

		Object country = paramsFromServer.get(JumptapTargeting.Keys.COUNTRY);
		mCountry = (String) (country != null ? country : mCountry);

		Object age = paramsFromServer.get(JumptapTargeting.Keys.AGE);
		mAge = (String) (age != null ? age : mAge);

		// A server gender other than male or female maps to null, so the client gender is kept.
		String genderType = this.getGenderType((String) paramsFromServer.get(JumptapTargeting.Keys.GENDER));
		mGender = (String) (genderType != null ? genderType : mGender);

		Object income = paramsFromServer.get(JumptapTargeting.Keys.HHI);
		mHhi = (String) (income != null ? income : mHhi);

		// A server value outside the three accepted words is dropped here, which leaves the client
		// policy in place.
		String adultContent = getAdultContentPolicy((String) paramsFromServer.get(JumptapTargeting.Keys.ADULT_CONTENT));
		mAdultContent = (String) (adultContent != null ? adultContent : mAdultContent);

	}

	@Override
	protected void applyClientTargetingParamsToNetwork(final Map<String, String> clientTargetingParams) {
		String adultContent = clientTargetingParams.get("adultContent");
		mAdultContent = getAdultContentPolicy(adultContent);

		// Expects day-month-year, for example "05-03-1990".
		Date date = Utils.getDateFromString(clientTargetingParams.get("dateOfBirth"), 
				"dd-MM-yyyy");
		// Without a parsable date of birth no age is sent.
		mAge = date != null ? String.valueOf(getAge(date)) : null;

		mCountry = clientTargetingParams.get("country");

		String gender = clientTargetingParams.get("gender");
		mGender = getGenderType(gender);

		String income = clientTargetingParams.get("income");
		// Converts the raw income into a bracket, for example "45000" becomes "040_050".
		mHhi = getIncomeParamFromValue(income);

		mPostalCode = clientTargetingParams.get("postalCode");
	}

	@Override
	public void configure(final JtAdWidgetSettings widgetSettings) {

		widgetSettings.setPublisherId(mPublisherId);
		if (mSpotId != null) {
			widgetSettings.setSpotId(mSpotId);
		}
		if (mSiteId != null) {
			widgetSettings.setSiteId(mSiteId);
		}
		if (mLanguage != null) {
			widgetSettings.setLanguage(mLanguage);
		}
		if (mPostalCode != null) {
			widgetSettings.setPostalCode(mPostalCode);
		}
		if (mCountry != null) {
			widgetSettings.setCountry(mCountry);
		}
		if (mAge != null) {
			widgetSettings.setAge(mAge);
		}
		if (mGender != null) {
			widgetSettings.setGender(mGender);
		}
		if (mHhi != null) {
			widgetSettings.setHHI(mHhi);
		}
		if (mDismissLabel != null) {
			widgetSettings.setDismissButtonLabel(mDismissLabel);
		}
		if (mApplicationId != null) {
			widgetSettings.setApplicationId(mApplicationId);
		}
		if (mApplicationVersion != null) {
			widgetSettings.setApplicationVersion(mApplicationVersion);
		}
		if (mAdultContent != null) {
			widgetSettings.setAdultContentType(mAdultContent);
		}

		// These two are always sent, so false or 0 from readParameters also reaches the widget.
		widgetSettings.setRefreshPeriod(mRefreshPeriodInSec);
		widgetSettings.setShouldSendLocation(mShouldSendLocation);

		if (mWidth != -1) {
			widgetSettings.setWidth(mWidth);
		}
		if (mHeight != -1) {
			widgetSettings.setHeight(mHeight);
		}

		// Only the true case is applied; false leaves the widget's own background untouched.
		if (mTransparentBackground) {
			widgetSettings.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private void setInterstitial(final Map<String, ?> paramsFromServer) {
		// The code-level default arrives as a Boolean object, while the server key below arrives
		// as a string.
		final Object defaultInterstitialFlag = paramsFromServer.get("isCodeValueInterstitial");
		if(null != defaultInterstitialFlag) {//if we know default type
			mIsInterstitial = (Boolean) defaultInterstitialFlag;
		}

		final Object interstitialType = paramsFromServer.get(JumptapParameters.IS_INTERSTITIAL);
		if (null != interstitialType) { //check what is set in server
			// Any present string other than "YES" (ignoring case) means banner, so "no" and also
			// "true" both give false.
			mIsInterstitial = "YES".equalsIgnoreCase((String) interstitialType);
		}
	}

	/**
	 * Configure ad view for size
	 * - first check default values for size;
	 * - second can rewrite them with explicit sizes via 'adWidth' 
	 * and 'adHeight' parameters;
	 * So final width and height values we will send to the network.
	 * @param paramsFromServer
	 */
	private void setAdSize(final Map<String, ?> paramsFromServer) {
		// Width and height override the default size independently. For example, a parsed default
		// of 320x50 with adHeight "90" and no adWidth ends as 320x90.
		final Object defaultSize = paramsFromServer.get("adSizeCodeValue");
		if (null != defaultSize) {
			final RentavikAdSize size = RentavikAdSize.parseAdSize((String) defaultSize);
			if (null != size) {
				mWidth = size.getWidth();
				mHeight = size.getHeight();
			}
		}
		final int width = Utils.getIntValue((String)paramsFromServer.get(JumptapParameters.AD_WIDTH_KEY), -1);
		final int height = Utils.getIntValue((String)paramsFromServer.get(JumptapParameters.AD_HEIGHT_KEY), -1);
		//check if it is explicitly set by user in server
		if (width != -1) {
			mWidth = width;
		}
		if (height != -1) {
			mHeight = height;
		}
	}

	/**
	 * Case-insensitive: "Male" gives GENDER_MALE ("m") and "FEMALE" gives "f"; null or any other
	 * text gives null.
	 */
	private String getGenderType(final String value) {
		return (null == value) ? null
				: "male".equalsIgnoreCase(value)
				? JumptapTargeting.Values.GENDER_MALE 
						: "female".equalsIgnoreCase(value) ? JumptapTargeting.Values.GENDER_FEMALE 
								: null;
	}

	/**
	 * An accepted word is returned with its original case, so "ALLOWED" is passed on as "ALLOWED".
	 */
	private String getAdultContentPolicy(final String value) {
		return null == value ? null : (!"allowed".equalsIgnoreCase(value) 
				&& !"notAllowed".equalsIgnoreCase(value) 
				&& !"only".equalsIgnoreCase(value)) ? null : value;
	}

	/**
	 * Maps a household income value to the range expected by {@link JtAdWidgetSettings#setHHI(String)}.
	 * @param value
	 * @return
	 */
	private String getIncomeParamFromValue(final String value) {
		// Lower bounds are inclusive. For example, 15000 gives "015_020" and 45000 gives
		// "040_050". A non-numeric value counts as 0 and gives "000_015"; null gives null.
		final int income = null == value ? 0 : Utils.getIntValue(value, 0);

		// The upper ends are exclusive: 149999 gives "125_150" and 150000 gives "150_OVER". A
		// negative number falls into "000_015".
		return null == value ? null : (income < 15000 ? "000_015" : (income < 20000 ? "015_020"
				: (income < 30000 ? "020_030" : (income < 40000 ? "030_040" : (income < 50000 ? "040_050"
						: (income < 75000 ? "050_075" : (income < 100000 ? "075_100" : (income < 125000 ? "100_125"
								: (income < 150000 ? "125_150" : "150_OVER")
								))))))));
	}

	/**
	 * Reflects the result of the last readParameters call; it stays false if neither interstitial
	 * key was present.
	 */
	boolean isInterstitial() {
		return mIsInterstitial;
	}

	/**
	 * @return the mIsPrecacheInterstitial
	 */
	boolean isPrecacheInterstitial() {
		// Only the setter below changes this flag, and nothing else in this class reads it.
		return mIsPrecacheInterstitial;
	}

	/**
	 * @param precache the mIsPrecacheInterstitial to set
	 */
	void setPrecacheInterstitial(boolean precache) {
		this.mIsPrecacheInterstitial = precache;
	}
}
