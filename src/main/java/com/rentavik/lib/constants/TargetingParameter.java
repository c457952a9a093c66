package com.rentavik.lib.constants;

/**
 * Static holder - collection of the targeting parameters.
 */
public final class TargetingParameter {
	/**
	 * This is a static holder and is never instantiated. Key lists map keys and Value lists
	 * accepted strings. "other" and "none" are the same text for ethnicityType and educationType,
	 * so a value has meaning only together with its key.
	 */
	private TargetingParameter() {}
	
	/**
	 * Collection of the keys for the targeting parameters.
	 */
	public static class Key {

		/**
		 * key for birth date parameter.
		 */
		public static final String DATE_OF_BIRTH = "dateOfBirth";

		/**
		 * Key for income parameter.
		 */
		public static final String INCOME = "income";
		
		/**
		 * Key for gender  parameter.
		 */
		public static final String GENDER = "gender";

		/**
		 * Key for marital parameter.
		 */
		public static final String MARITAL = "marital";
		
		/**
		 * Key for area code parameter.
		 */
		public static final String AREA_CODE = "areaCode";

		/**
		 * Key for ethnicity type parameter.
		 */
		public static final String ETHNICITY_TYPE = "ethnicityType";
		
		/**
		 * Key for postal code parameter.
		 */
		public static final String POSTAL_CODE = "postalCode";

		/**
		 * Key for adultcontent parameter.
		 */
		public static final String ADULT_CNTENT = "adultContent";

		/**
		 * Key for education type  parameter.
		 */
		public static final String EDUCATION_TYPE = "educationType";

		/**
		 * Key for key word parameter.
		 */
		public static final String KEY_WORDS = "keyWords";	
		
		/**
		 * Key for country parameter.
		 */
		public static final String COUNTRY = "country";
	}
	

	/**
	 * Collection of the predefined constant values for the targeting parameters.
	 */
	public static class Value {
		
		/* ---------------------------------------------------------------------------- */
		/**
		 * provider:client
		 * parameter:gender
		 * string value:male 
		 */
		public static final String GENDER_MALE = "male";
		/**
		 * provider:client
		 * parameter:gender
		 * string value:female 
		 */
		public static final String GENDER_FEMALE = "female";
		/**
		 * provider:client
		 * parameter:gender
		 * string value:unknown 
		 */
		public static final String GENDER_UNKNOWN = "unknown";

		/* ---------------------------------------------------------------------------- */
		
		/**
		 * provider:client
		 * parameter:marital
		 * string value:single 
		 */
		public static final String MARTIAL_SINGLE = "single";
		/**
		 * provider:client
		 * parameter:marital
		 * string value:relationship 
		 */
		public static final String MARTIAL_RELATIONSHIP = "relationship";
		/**
		 * provider:client
		 * parameter:marital
		 * string value:divorced
		 */
		public static final String MARTIAL_DIVORCED = "divorced";
		/**
		 * provider:client
		 * parameter:marital
		 * string value:engaged 
		 */
		public static final String MARTIAL_ENGAGED = "engaged";
		/**
		 * provider:client
		 * parameter:marital
		 * string value:swinger
		 */
		public static final String MARTIAL_SWINGER = "swinger";

		/* ---------------------------------------------------------------------------- */

		/**
		 * provider:client
		 * parameter:ethnicityType
		 * string value:black 
		 */
		public static final String ETHNICITY_BLACK = "black";
		/**
		 * provider:client
		 * parameter:ethnicityType
		 * string value:white 
		 */
		public static final String ETHNICITY_WHITE = "white";
		/**
		 * provider:client
		 * parameter:ethnicityType
		 * string value:asian 
		 */
		public static final String ETHNICITY_ASIAN = "asian";
		/**
		 * provider:client
		 * parameter:ethnicityType
		 * string value:indian 
		 */
		public static final String ETHNICITY_INDIAN = "indian";
		/**
		 * provider:client
		 * parameter:ethnicityType
		 * string value:hispanic 
		 */
		public static final String ETHNICITY_HISPANIC = "hispanic";
		/**
		 * provider:client
		 * parameter:ethnicityType
		 * string value:nativeAmerican
		 */
		public static final String ETHNICITY_NATIVE_AMERICAN = "nativeAmerican";
		/**
		 * provider:client
		 * parameter:ethnicityType
		 * string value:middleEastern
		 */
		public static final String ETHNICITY_MIDDLE_EASTERN = "middleEastern";
		/**
		 * provider:client
		 * parameter:ethnicityType
		 * string value:mixed
		 */
		public static final String ETHNICITY_MIXED = "mixed";
		/**
		 * provider:client
		 * parameter:ethnicityType
		 * string value:pacificIslander
		 */
		public static final String ETHNICITY_PACIFIC_ISLANDER = "pacificIslander";
		/**
		 * provider:client
		 * parameter:ethnicityType
		 * string value:other
		 */
		public static final String ETHNICITY_OTHER = "other";
		/**
		 * provider:client
		 * parameter:ethnicityType
		 * string value:none
		 */
		public static final String ETHNICITY_NONE = "none";

		/* ---------------------------------------------------------------------------- */
		
		/**
		 * provider:client
		 * parameter:educationType
		 * string value:highschool
		 */
		public static final String EDUCATION_HIGHSCHOOL = "highschool";
		/**
		 * provider:client
		 * parameter:educationType
		 * string value:someCollege
		 */
		public static final String EDUCATION_SOME_COLLEGE = "someCollege";
		/**
		 * provider:client
		 * parameter:educationType
		 * string value:associate
		 */
		public static final String EDUCATION_ASSOCIATE = "associate";
		/**
		 * provider:client
		 * parameter:educationType
		 * string value:inCollege
		 */
		public static final String EDUCATION_IN_COLLEGE = "inCollege";
		/**
		 * provider:client
		 * parameter:educationType
		 * string value:professional
		 */
		public static final String EDUCATION_PROFESSIONAL = "professional";
		/**
		 * provider:client
		 * parameter:educationType
		 * string value:bachelor
		 */
		public static final String EDUCATION_BACHELOR = "bachelor";
		/**
		 * provider:client
		 * parameter:educationType
		 * string value:master
		 */
		public static final String EDUCATION_MASTER = "master";
		/**
		 * provider:client
		 * parameter:educationType
		 * string value:doctor
		 */
		public static final String EDUCATION_DOCTOR = "doctor";
		/**
		 * provider:client
		 * parameter:educationType
		 * string value:other
		 */
		public static final String EDUCATION_OTHER = "other";
		/**
		 * provider:client
		 * parameter:educationType
		 * string value:none
		 */
		public static final String EDUCATION_NONE = "none";

		/* ---------------------------------------------------------------------------- */
		
		/**
		 * provider:client
		 * parameter:adultContent
		 * string value:allowed
		 */
		public static final String ADULT_CONTENT_ALLOWED = "allowed";
		/**
		 * provider:client
		 * parameter:adultContent
		 * string value:notAllowed
		 */
		public static final String ADULT_CONTENT_NOT_ALLOWED = "notAllowed";
		/**
		 * provider:client
		 * parameter:adultContent
		 * string value:only
		 */
		public static final String ADULT_CONTENT_ONLY = "only";
	}
	
	/* ---------------------------------------------------------------------------- */
	
	/**
	 * Key which is used to pass client targeting parameters into adaptor.
	 */
	public static final String KEY = "clientTargetingParams";
	
	/**
	 * Keys are matched by their text. Changing a string value, not just a field name, changes
	 * which entry is found.
	 */
	public static final String REJECT_USER_TARGETING = "rejectUserTargeting";
	
	/**
	 * This is the same text as Constants.YES, so a value equal to one is equal to the other under
	 * String.equals.
	 */
	public static final String REJECT_USER_TARGETING_YES = "YES";
	
	public static final String AD_SIZE = "adSizeCodeValue";
	
	public static final String IS_INTERSTITIAL = "isCodeValueInterstitial";
}
