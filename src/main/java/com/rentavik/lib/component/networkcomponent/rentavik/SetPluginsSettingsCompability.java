package com.rentavik.lib.component.networkcomponent.rentavik;

import android.webkit.WebSettings;

/**
 * Utility class for plugin related WebSettings.
 */
public class SetPluginsSettingsCompability {
	/**
	 * Private constructor: only the static method is meant to be used.
	 */
	private SetPluginsSettingsCompability() {
		super();
	}

	/**
	 * Turns plugins on via {@link WebSettings#setPluginState(WebSettings.PluginState)}.
	 */
	public static void setPluginsState(WebSettings settings) {
		settings.setPluginState(WebSettings.PluginState.ON);
	}
}
