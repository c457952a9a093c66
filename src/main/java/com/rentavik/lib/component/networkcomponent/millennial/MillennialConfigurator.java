/*
 * Collects Millennial placement and targeting settings and writes the targeting into an MMRequest.
 * readParameters reads the server map: app ID (required), goal, density flag, interstitial flag,
 * ad size, location flag and targeting. applyClientTargetingParamsToNetwork maps client targeting
 * names into the network's words. configure copies the targeting fields into the request as string
 * meta values. All of these share the same fields, so configure and the package-private getters
 * report whatever the last read left. As a location listener, the class also pushes better
 * locations to MMRequest.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.LOCATION_ALLOWED;
import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.MillennialTargeting.Keys.AGE;
import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.MillennialTargeting.Keys.CHILDREN;
import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.MillennialTargeting.Keys.EDUCATION;
import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.MillennialTargeting.Keys.ETHNICITY;
import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.MillennialTargeting.Keys.GENDER;
import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.MillennialTargeting.Keys.INCOME;
import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.MillennialTargeting.Keys.KEYWORDS;
import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.MillennialTargeting.Keys.MARTIAL;
import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.MillennialTargeting.Keys.ORIENTATION;
import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.MillennialTargeting.Keys.POLITICS;
import static com.rentavik.lib.component.networkcomponent.millennial.MillennialParameters.MillennialTargeting.Keys.ZIP;

import android.location.Location;

import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.conveniencelayer.RentavikAdSize;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.NullSafeHashtable;
import com.rentavik.lib.util.Utils;
import com.millennialmedia.android.MMRequest;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * Millennial Media configurator
 */
class MillennialConfigurator extends AbstractNetworkConfigurator< MMRequest > implements LocationValet.ILocationValetListener {

    private static final LoggerExt LOG = LoggerExt.getInstance();
    
    /**
     * Tag used for this configurator's log lines; for example, tag "Banner" gives "Cfg for
     * Banner".
     */
    private final String mLogTag;
    private String mAppId;
    private String mGoalId;
    private boolean mIsInterstitial;
    private boolean mIgnoreDensity;
    /**
     * Width and height stay 0 until setAdSize finds a size in the server parameters.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mLocationAllowed;
    /**
     * Targeting fields are shared by readParameters, applyClientTargetingParamsToNetwork and
     * configure. A null field is passed on to configure as null.
     */
    private Integer mAge;
    private String mGender;
    private Integer mIncome;
    private String mZip;
    private String mMartialStatus;
    private String mOrientation;
    private String mEthnicity;
    private String mKeywords;
    private String mChildren;
    private String mPolitics;
    private String mEducation;
    
    MillennialConfigurator( String logTag ) {
        mLogTag = "Cfg for " + logTag;
    }
    
    @Override
    public void readParameters( Map< String, ? > paramsFromServer ) throws IllegalArgumentException {
        // Runs before the server values are read, so any field it sets is overwritten by a server
        // key that is present.
        applyClientTargetingIfAllowed( paramsFromServer );
        
	mAppId = (String)paramsFromServer.get( MillennialParameters.AP_ID );
        // apID is the only required value. A null one stops parsing here through
        // Utils.checkNotNull, and the later fields are not read.
        Utils.checkNotNull( mAppId, "apID can not be null" );
        LOG.logInfo( mLogTag, "apID for Millennial: {0}", mAppId );
        
	mGoalId = (String)paramsFromServer.get( MillennialParameters.GOAL_ID );
	// Boolean.parseBoolean gives false for a missing key and for anything but "true" in any case.
	// The value must be a String for the cast.
	mIgnoreDensity = Boolean.parseBoolean( (String)paramsFromServer.get( MillennialParameters.IGNORE_DENSITY ) );
	
	/*
	 * both "isCodeValueInterstitial" and "isInterstitial"
	 * are supported; "isInterstitial" takes precedence
	 */
	
	setInterstitial( paramsFromServer );
	
	setAdSize( paramsFromServer );
	
	// DISABLE by default
	mLocationAllowed = Boolean.parseBoolean( (String)paramsFromServer.get( LOCATION_ALLOWED ) );
	
	// A missing key keeps the field's current value. Age and income must arrive as Integer
	// objects, while the rest are cast to String.
	mAge = ( paramsFromServer.get( AGE ) != null ? (Integer) paramsFromServer.get( AGE ) : mAge );
	mGender = (String) ( paramsFromServer.get( GENDER ) != null ? (String) paramsFromServer.get( GENDER ) : mGender );
	mIncome = (Integer) ( paramsFromServer.get( INCOME ) != null ? (Integer) paramsFromServer.get( INCOME ) : mIncome );
	mZip = (String) ( paramsFromServer.get( ZIP ) != null ? (String) paramsFromServer.get( ZIP ) : mZip );
	mMartialStatus = (String) ( paramsFromServer.get( MARTIAL ) != null ? (String) paramsFromServer.get( MARTIAL ) : mMartialStatus );
	mEthnicity = (String) ( paramsFromServer.get( ETHNICITY ) != null ? (String) paramsFromServer.get( ETHNICITY ) : mEthnicity );
	// Orientation, children and politics are taken as sent, so a missing key sets them to null.
	mOrientation = (String) paramsFromServer.get( ORIENTATION );
	mKeywords = (String) ( paramsFromServer.get( KEYWORDS ) != null ? (String) paramsFromServer.get( KEYWORDS ) : mKeywords );
	mChildren = (String) paramsFromServer.get( CHILDREN );
	mPolitics = (String) paramsFromServer.get( POLITICS );
	mEducation = (String) ( paramsFromServer.get( EDUCATION ) != null ? (String) paramsFromServer.get( EDUCATION ) : mEducation );
    }
    
    @Override
    protected void applyClientTargetingParamsToNetwork(
            Map< String, String > clientTargetingParams ) {
	
	// The date must be in "dd-MM-yyyy" form, for example "05-03-1990" for 5 March 1990; getAge
	// then turns it into the age sent to the network.
	Date dateOfBirth = Utils.getDateFromString( clientTargetingParams.get( "dateOfBirth" ), "dd-MM-yyyy" );
	mAge = getAge( dateOfBirth );
        // Each of these lines overwrites its field even when the client value is missing, leaving
        // the mapper's default: "unknown" for education, "other" for gender, and null for
        // ethnicity, marital status and zip.
        mEducation = getEducationType( clientTargetingParams.get( "educationType" ) );
        mEthnicity = getEthnicityType( clientTargetingParams.get( "ethnicityType" ) );
        mGender = getGenderType( clientTargetingParams.get( "gender" ) );
        // Null is the fallback passed to getIntValue, so income is null when getIntValue cannot
        // supply a number.
        mIncome = Utils.getIntValue( clientTargetingParams.get( "income" ), null );
        String val = clientTargetingParams.get( "keyWords" );
        // Keywords are the only client value left untouched when absent. Spaces become commas, so
        // "red shoes" becomes "red,shoes".
        if ( null != val ) {
            mKeywords = val.replace( ' ', ',' );
        }
        mMartialStatus = getMaritalStatus( clientTargetingParams.get( "marital" ) );
        mZip = clientTargetingParams.get( "postalCode" );
    }

    @Override
    public void configure( MMRequest objConfigure ) {
        // Age and income are turned into strings. A plain Hashtable throws NullPointerException on
        // a null value, and several of these fields may be null.
        Hashtable<String, String> map = new NullSafeHashtable< String, String >();
        map.put( AGE, mAge != null ? mAge.toString() : null );
        map.put( GENDER, mGender );
        map.put( ZIP, mZip );
        map.put( MARTIAL, mMartialStatus );
        map.put( ORIENTATION, mOrientation );
        map.put( ETHNICITY, mEthnicity );
        map.put( INCOME, mIncome != null ? mIncome.toString() : null );
        map.put( KEYWORDS, mKeywords );
        map.put( CHILDREN, mChildren );
        map.put( POLITICS, mPolitics );
        map.put( EDUCATION, mEducation );
        
        // The whole targeting set goes to the request in one call. The fields stay unchanged, so
        // configure can run again with the same values.
        objConfigure.setMetaValues( map );
    }

    private void setInterstitial( Map< String, ? > paramsFromServer ) {
	// "isCodeValueInterstitial" must hold a Boolean object, while "isInterstitial" must hold a
	// String.
	Object defaultInterstitial = paramsFromServer.get( "isCodeValueInterstitial" );
	if ( defaultInterstitial != null ) {
	    mIsInterstitial = (Boolean) defaultInterstitial;
	}
	
	Object serverInterstitial = paramsFromServer.get( MillennialParameters.IS_INTERSTITIAL );
	if ( serverInterstitial != null ) {
	    // "true" matches in any case, but "YES" and "1" match only exactly. So "yes", "Yes" or any
	    // other string gives false.
	    mIsInterstitial = Boolean.parseBoolean( (String) serverInterstitial )  || 
		    		      "YES".equals( serverInterstitial ) ||
		    		      "1".equals( serverInterstitial );
	}
    }
    
    /**
     * Sizes are layered: "adSizeCodeValue" sets both dimensions first, then each explicit
     * dimension replaces its own side. For example, a code value that parses to 300x250 plus width
     * "320" gives 320x250.
     */
    private void setAdSize( Map< String, ? > paramsFromServer ) {
	Object defaultAdSize = paramsFromServer.get( "adSizeCodeValue" );
	if ( defaultAdSize != null ) {
	    RentavikAdSize adSize = RentavikAdSize.parseAdSize( (String) defaultAdSize );
	    // A code value that cannot be parsed leaves the current width and height as they were.
	    if (adSize != null) {
	        mWidth = adSize.getWidth();
	        mHeight = adSize.getHeight();
            }
	}
	
	// -1 marks a missing value, so a width or height of -1 can never be set from the server. A
	// missing "width" or "height" is read from "adWidth" or "adHeight" instead. For
	// example, width=320 with no height and no adHeight keeps the height from "adSizeCodeValue", or
	// 0.
	int widthFromServer = Utils.getIntValue((String)paramsFromServer.get("width"), -1);
	int heightFromServer = Utils.getIntValue((String)paramsFromServer.get("height"), -1);
	// fall back to "adWidth" / "adHeight" when width or height is missing
	if ( widthFromServer == -1 ) {
		widthFromServer = Utils.getIntValue((String)paramsFromServer.get("adWidth"), -1);
        }
	if ( heightFromServer == -1 ) {
		heightFromServer = Utils.getIntValue((String)paramsFromServer.get("adHeight"), -1);
        }
	if (widthFromServer != -1) {
	       mWidth = widthFromServer;
        }
        if (heightFromServer != -1) {
               mHeight = heightFromServer;
        }

    }

    private String getEducationType( String edType ) {
	// Matches client education names while ignoring case and returns the network's words; for
	// example, "Bachelor" becomes "bachelors". Null or any unlisted name gives EDUCATION_UNKNOWN.
	return ( edType == null ? MillennialParameters.MillennialTargeting.Values.EDUCATION_UNKNOWN :
	    ( edType.equalsIgnoreCase( "doctor" ) ? "doctorate" :
	    ( edType.equalsIgnoreCase( "master" ) ? "masters" :
	    ( edType.equalsIgnoreCase( "highschool" ) ? "highschool" :
	    ( edType.equalsIgnoreCase( "someCollege" ) ? "somecollege" :
	    ( edType.equalsIgnoreCase( "bachelor" ) ? "bachelors" :
	    ( edType.equalsIgnoreCase( "associate" ) ? "associates" :
	    ( edType.equalsIgnoreCase( "inCollege" ) ? "incollege" : 
		    MillennialParameters.MillennialTargeting.Values.EDUCATION_UNKNOWN ) ) ) ) ) ) ) ) ; 
    }

    private String getEthnicityType( String ethType ) {
	// Matching ignores case and results are lower case. Null stays null, while "mixed", "other"
	// and any unlisted value all give "other".
	return ( ethType == null ? null :
	    ( ethType.equalsIgnoreCase( "black" ) ? "black" :
	    ( ethType.equalsIgnoreCase( "middleEastern" ) ? "middleeastern" :
	    ( ethType.equalsIgnoreCase( "nativeAmerican" ) ? "nativeamerican" :
	    ( ethType.equalsIgnoreCase( "hispanic" ) ? "hispanic" :
	    ( ethType.equalsIgnoreCase( "asian" ) ? "asian" :
	    ( ethType.equalsIgnoreCase( "indian" ) ? "indian" :
	    ( ethType.equalsIgnoreCase( "white" ) ? "white" :
	    ( ethType.equalsIgnoreCase( "pacificIslander" ) ? "pacificislander" :
	    ( ethType.equalsIgnoreCase( "mixed" ) || ethType.equalsIgnoreCase( "other" ) ? "other" :
		    "other" ) ) ) ) ) ) ) ) ) ) ;
    }

    private String getGenderType( String gender ) {
	// Only "female" and "male" pass through. Null, "unknown" and any other value give "other".
	return ( gender == null ? "other" :
	    ( gender.equalsIgnoreCase( "female" ) ? "female" :
	    ( gender.equalsIgnoreCase( "male" ) ? "male" :
	    ( gender.equalsIgnoreCase( "unknown" ) ? "other" :
		    "other" ) ) ) ) ;
        
    }

    private String getMaritalStatus( String maritalStatus ) {
	// Unlisted values give null, which configure passes on as null. "swinger" is returned in the
	// caller's own case, so "Swinger" stays "Swinger"; the other matches come back lower case.
	return ( maritalStatus == null ? null :
	    ( maritalStatus.equalsIgnoreCase( "single" ) ? "single" :
	    ( maritalStatus.equalsIgnoreCase( "divorced" ) ? "divorced" :
	    ( maritalStatus.equalsIgnoreCase( "engaged" ) ? "engaged" :
	    ( maritalStatus.equalsIgnoreCase( "relationship" ) ? "relationship" :
	    ( maritalStatus.equalsIgnoreCase( "swinger" ) ? maritalStatus :
		    		      null ) ) ) ) ) ) ;
    }

    String getAppId() {
        return mAppId;
    }
    
    String getGoalId() {
        return mGoalId;
    }
    
    boolean isInterstitial() {
        return mIsInterstitial;
    }
    
    /**
     * Replaces the value readParameters derived from the server keys.
     */
    void setIsInterstitial( boolean isInterstitial ) {
        mIsInterstitial = isInterstitial;
    }
    
    boolean isIgnoreDensity() {
        return mIgnoreDensity;
    }
    
    int getWidth() {
        return mWidth;
    }
    
    int getHeight() {
        return mHeight;
    }

    @Override
    public void onBetterLocationFound( Location currentBestLocation ) {
	// MMRequest.setUserLocation is called statically, so the location is set for the MMRequest
	// class rather than for one request. The allowed flag is exposed through isLocationAllowed for
	// callers to check.
	MMRequest.setUserLocation( currentBestLocation );
    }
    
    boolean isLocationAllowed() {
        return mLocationAllowed;
    }

}
