/*
 * Starts an activity on behalf of an IActivityLauncherSource and reports the outcome back to that
 * source. launchActivity first checks for a null context or source, then asks the source whether a
 * launch is allowed. If it is, it takes the source's Intent, tags it with the network name, calls
 * beforeLaunch, starts it and reports success. A missing activity is reported through
 * onActivityNotFound. The tag and network name come from chained setters and only take effect if
 * set before launchActivity.
 */
package com.rentavik.lib.component.activitylauncher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.rentavik.lib.util.LoggerExt;

public class ActivtyLauncher {
	private static final String TAG = ActivtyLauncher.class.getSimpleName();
	private static final LoggerExt LOG = LoggerExt.getInstance();

	private final IActivityLauncherSource mCondition;
	private final Context mContext;
	private String mNetworkName;
	private String mTag;

	public ActivtyLauncher(IActivityLauncherSource source, Context currentContext) {
		mCondition = source;
		mContext = currentContext;
		mTag = TAG;
	}

	public void launchActivity() {
		boolean conditionCheck = (mContext == null || mCondition == null);
		if (conditionCheck) {
			LOG.logError(mTag, "Context or Condition is null!");
			// With a null source there is nothing to notify, so only the log records the failure.
			if (mCondition != null) {
				mCondition.onFailToLaunch("Context or Condition is null!");
			}
		} else if (!mCondition.isAllowedToLaunch()) {
			mCondition.onFailToLaunch("Launch isn`t allowed. Basically this means that interstitial of the same type is showing now.");
		} else {
			final Intent intent = mCondition.getIntent();
			if (intent != null) {
				intent.putExtra("networkName", mNetworkName);
			}
			try {
				mCondition.beforeLaunch();
				mContext.startActivity(intent);
				mCondition.onSuccesToLaunch();
			} catch (final ActivityNotFoundException e) {
				final String activityName = intent.getComponent().getClassName();
				LOG.logError(mTag, "Cannot load Rentavik interstitial. Did you add {0} activity to your manifest file?",
                        activityName);
				mCondition.onActivityNotFound(activityName);
			}
		}
	}

	public ActivtyLauncher setTag(final String tag) {
		mTag = tag;
		return this;
	}

	public String getNetworkName() {
		return mNetworkName;
	}

	public ActivtyLauncher setNetworkName(String mNetworkName) {
		this.mNetworkName = mNetworkName;
		return this;
	}
}
