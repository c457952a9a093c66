/*
 * Checks the application's manifest against the activities and permissions that configured network
 * adaptors require. validate reads assets/config.xml for bean elements whose validate attribute is
 * true and asks each matching adaptor factory for its ValidationResults. It then logs every
 * missing item, and throws IllegalStateException when any mandatory activity or permission is
 * missing. customValidate does the lookup itself: it reads the package's declared activities and
 * requested permissions, and replaces each required list with the items not found. The static
 * fields sResults and sIsValidated are shared by one validate run, and after a run with no errors,
 * later calls do nothing.
 */
package com.rentavik.lib.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rentavik.lib.component.networkcomponent.AbstractAdaptorFactory;
import com.rentavik.lib.feature.FeatureFactory;
import com.rentavik.lib.feature.networks.IAdaptorFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class is used to validate application's manifest file.
 * Call validate method of this class before using of any SDK feature.
 *
 */
public final class ManifestValidator {

    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = ManifestValidator.class.getSimpleName();
    /**
     * Namespace of the validate attribute on bean elements; lookups by this namespace work only
     * because the parser is namespace aware.
     */
    private static final String RENTAVIK_XML_SCHEME = "http://www.rentavik.com/scheme";

    /** Init flag of the validator */
    private static boolean sIsValidated;
    
    /**
     * Results of the current validate run, created by init and set back to null only after a run
     * with no mandatory failures.
     */
    private static List<ValidationResults> sResults;

    /**
     * Private constructor of the utility class
     */
    private ManifestValidator() {
    }

    /**
     * Validates the manifest file.
     * This method should be called before using any SDK features.
     *
     * @param context the application context
     */
    public static void validate(final Context context) {
        // The flag is set only at the end of a run without mandatory failures, so after the
        // exception below or a NameNotFoundException a later call validates again.
        if(!sIsValidated) {
            try {
            	boolean hasError = false;
                // init has to run first because it creates sResults, which the loop below adds to,
                // and stores the context used by customValidate without a context.
                init(context);
                List<String> featuresNames = parseConfig(context);
                for(String featureName : featuresNames) {
                	// getFactory returns null for a name with no factory, and such names are
                	// skipped; a factory of another type fails the cast with ClassCastException.
                	AbstractAdaptorFactory factory = (AbstractAdaptorFactory)getFactory(featureName);
                	if (factory != null) {
                		ValidationResults tempResults = factory.validateManifest();
                		sResults.add(tempResults);
                		// Once any network has a missing mandatory item hasError stays true, but
                		// the remaining networks are still validated so every failure gets logged.
                		hasError = hasError || isMisconfigured(tempResults);
                	}
                }
                StringBuilder criticalErrors = new StringBuilder();
                for(ValidationResults results : sResults) {
                	// Every failure is logged, optional ones included, but only the mandatory ones
                	// come back as text for the exception message.
                	criticalErrors.append(logAllValidationFailures(results, results.getNetworkName()));
                }
				if (hasError) {
					throw new IllegalStateException("Mandatory activities or permissions not met!\n"
							+ criticalErrors);
				}
                sResults = null;
                sIsValidated = true;
            } catch (PackageManager.NameNotFoundException e) {
            	LOG.logThrowable(TAG, e);
            }
        }
    }
    
	/**
	 * A null or empty list counts as no failure; optional permissions never make a network
	 * misconfigured.
	 */
	private static boolean isMisconfigured(ValidationResults results) {
    	List<String> values = results.getMandatoryActivities();
    	if(values != null && !values.isEmpty()) {
    		return true;
    	}
    	values = results.getMandatoryPermissions();
    	if(values != null && !values.isEmpty()) {
    		return true;
    	}
    	return false;
    }
	
	private static void init(Context context) {
		Utils.setApplicationContext(context);
		sResults = new ArrayList<ManifestValidator.ValidationResults>();
	}

	/**
	 * Returns the first attribute of each bean element whose validate attribute parses as true; a
	 * missing attribute gives null, which parseBoolean reads as false. On a parse or IO error, the
	 * names found before it are returned.
	 */
	private static List<String> parseConfig(Context context) {
		List<String> features = new ArrayList<String>();
		InputStream configXml = null;
		try {
			final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true); //never change that
			factory.setValidating(false); //never change that
			final XmlPullParser configXPP = factory.newPullParser();

			configXml = context.getAssets().open("config.xml");
			configXPP.setInput(configXml, "utf-8");
			
			while (configXPP.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (configXPP.getEventType() == XmlPullParser.START_TAG) {
					if (configXPP.getName().equals("bean")) {
						// The name is read by position, so it must be the first attribute of the
						// bean element in config.xml.
						final String networkName = configXPP.getAttributeValue(0); //first attribute
						final String isValidateManifest = configXPP.getAttributeValue(RENTAVIK_XML_SCHEME, "validate");
						if(Boolean.parseBoolean(isValidateManifest)) {
							features.add(networkName);
						}
					}
				}
				// Advances one event per pass; the loop ends at END_DOCUMENT.
				configXPP.next();
			}
		} catch (XmlPullParserException e) {
			LOG.logError(TAG, "Parse error config.xml. Check the file integrity.");
			LOG.logDebug(TAG, "Detalis: {0}", e.getMessage());
		} catch (IOException e) {
			LOG.logError(TAG, "Can not open config.xml file.");
		} finally {
			// The stream is closed whether or not parsing failed, and a failure to close is
			// ignored.
			if (configXml != null) {
				try {
					configXml.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
		return features;
	}
	
	/**
	 * Looks the name up with FeatureFactory; when no factory matches it logs at info level and
	 * returns null.
	 */
	public static synchronized IAdaptorFactory getFactory(final String beanRef) {
		IAdaptorFactory factory = FeatureFactory.getAdaptorFactoryFeature(beanRef);
		if (factory == null) {
			LOG.logInfo(TAG, "No {0} factory in config.xml. Check the configuration file.", beanRef);
		}
		return factory;
	}

	/**
	 * Validates the manifest file according to the configuration data being passed.
	 *
	 * @param context the application context
	 * @param mandatoryActivities list of activities, that must be described in the manifest
	 * @param mandatoryPermissions list of permissions, that must be described in the manifest
	 * @param optionalPermissions list of optional permissions, that can be described in the manifest
	 */
	public static ValidationResults customValidate(final Context context, final List<String> mandatoryActivities,
			final List<String> mandatoryPermissions, final List<String> optionalPermissions) throws PackageManager.NameNotFoundException {
		final String appPackageName = context.getPackageName();
		final PackageManager packageMng = context.getPackageManager();
		// Both flags are needed so that activities and requestedPermissions are filled in; an
		// unknown package name throws NameNotFoundException to the caller.
		final PackageInfo packageInfo = packageMng.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS);
		// The results start with the required lists themselves and are replaced below by the lists
		// of missing items.
		ValidationResults results = new ValidationResults(mandatoryActivities, mandatoryPermissions, optionalPermissions);
		if (packageInfo != null) {
			results.setMandatoryActivities(checkActivities(packageInfo, mandatoryActivities));
			results.setMandatoryPermissions(checkPermissions(packageInfo, mandatoryPermissions));
			results.setOptionalPermissions(checkPermissions(packageInfo, optionalPermissions));

		} else {
			LOG.logWarning(TAG, "Could not read package info. Package info is null.");
		}
		return results;
	}

	public static ValidationResults customValidate(final List<String> requiredActivities,
			final List<String> requiredPermissions, final List<String> optionalPermissions) throws PackageManager.NameNotFoundException {
		return customValidate(Utils.getApplicationContext(),requiredActivities,requiredPermissions,optionalPermissions);
	}

	/**
	 * When the package declares no activities or nothing is required, the required list comes back
	 * unchanged, so every required activity counts as missing and null stays null.
	 */
	private static List<String> checkActivities(PackageInfo packageInfo, List<String> requiredActivities) {
		return packageInfo.activities != null && requiredActivities != null ?
				validate(requiredActivities, selectActivityNames(packageInfo.activities)) : requiredActivities;
	}

	/**
	 * Same rule as checkActivities: a null requestedPermissions array returns the required list
	 * unchanged, so all of it counts as missing.
	 */
	private static List<String> checkPermissions(PackageInfo packageInfo, List<String> requiredPermissions) {
		return packageInfo.requestedPermissions != null && requiredPermissions != null ?
				validate(requiredPermissions, Arrays.asList(packageInfo.requestedPermissions)) : requiredPermissions;
	}


	/**
	 * Keeps the order of necessary and repeats duplicates. For example, necessary [A, B] with
	 * existent [B, C] gives [A].
	 */
	private static List<String> validate(final List<String> necessary, final List<String> existent) {
		List<String> failed = new ArrayList<String>(necessary.size());
		for(String item : necessary) {
			if(!existent.contains(item)) {
				failed.add(item);
			}
		}
		return failed;
	}

	/**
	 * Returns names of activities found in manifest.
	 *
	 * @param activities list of {@link ActivityInfo} objects from {@link PackageInfo#activities}
	 * @return list of activity names, be empty if nothing was found
	 */
	private static List<String> selectActivityNames(final ActivityInfo[] activities) {
		List<String> activityNames = new ArrayList<String>(activities.length);
		for (ActivityInfo activityInfo : activities) {
			activityNames.add(activityInfo.name);
		}
		return activityNames;
	}

	/**
	 * Optional failures are only logged at info level and left out of the returned text. The
	 * header and trailing blank lines are added only when a mandatory item is missing, otherwise
	 * the result is empty.
	 */
	public static String logAllValidationFailures(final ValidationResults results, final String network) {
		final StringBuilder message = new StringBuilder();
		message.append(logValidationFailures(results.getMandatoryActivities(), network + " activity", true));
		message.append(logValidationFailures(results.getMandatoryPermissions(), network + " permission", true));
		logValidationFailures(results.getOptionalPermissions(), network + " permission", false);
		if(message.length() > 0) {
			message.insert(0, "A list of critical manifest errors for " + network + ":\n");
			message.append("\n\n");
		}
		return message.toString();
	}

	private static String logValidationFailures(final List<String> failed, final String itemName, final boolean isCritical) {
		final StringBuilder logLine = new StringBuilder();
		if(failed != null) {
			for(String permission : failed) {
				if(isCritical) {
					// logError returns the formatted text only while error messages are enabled,
					// and returns an empty string otherwise, yet the newline is still appended.
					logLine.append(LOG.logError(TAG, "Mandatory {0} is missing in AndroidManifest.xml: {1}", itemName, permission));
					logLine.append("\n");
				} else {
					LOG.logInfo(TAG, "Optional {0} is missing in AndroidManifest.xml: {1}", itemName, permission);
				}
			}
		}
		return logLine.toString();
	}

	/**
	 * Holds one network's lists, which after customValidate hold the missing items; the network
	 * name stays null unless setNetworkName is called.
	 */
	public static class ValidationResults {
		private List<String> mMandatoryActivities;
		private List<String> mMandatoryPermissions;
		private List<String> mOptionalPermissions;
		private String mNetworkName;

		/**
		 * The constructor and list setters are package-private, so only code in this package fills
		 * the lists.
		 */
		ValidationResults(final List<String> mandatoryActivities, final List<String> mandatoryPermissions,
				final List<String> optionalPermissions) {
			mMandatoryActivities = mandatoryActivities;
			mMandatoryPermissions = mandatoryPermissions;
			mOptionalPermissions = optionalPermissions;
		}

		public List<String> getMandatoryActivities() {
			return mMandatoryActivities;
		}

		public List<String> getMandatoryPermissions() {
			return mMandatoryPermissions;
		}

		public List<String> getOptionalPermissions() {
			return mOptionalPermissions;
		}

		public String getNetworkName() {
			return mNetworkName;
		}

		void setMandatoryActivities(final List<String> mandatoryActivities) {
			mMandatoryActivities = mandatoryActivities;
		}

		void setMandatoryPermissions(final List<String> mandatoryPermissions) {
			mMandatoryPermissions = mandatoryPermissions;
		}

		void setOptionalPermissions(final List<String> optionalPermissions) {
			mOptionalPermissions = optionalPermissions;
		}

		public void setNetworkName(final String networkName) {
			mNetworkName = networkName;
		}
	}
}
