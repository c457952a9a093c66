/*
 * Callbacks a launcher uses to get the Intent, ask permission and report each launch outcome.
 */
package com.rentavik.lib.component.activitylauncher;

import android.content.Intent;

public interface IActivityLauncherSource {
	public Intent getIntent();
	public void onFailToLaunch(String reason);
	public void onSuccesToLaunch();
	public void onActivityNotFound(String activityClassname);
	public boolean isAllowedToLaunch();
	public void beforeLaunch();
}
