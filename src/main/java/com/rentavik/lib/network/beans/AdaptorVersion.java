/*
 * Holds one adaptor's version report as a string map under the keys net, av and sv. The
 * constructor fills all three keys through the setters, and calling a setter later replaces that
 * key's entry.
 */
package com.rentavik.lib.network.beans;

import java.util.HashMap;

/**
 * Network name, adaptor version and SDK version stored as map entries.
 */
public class AdaptorVersion extends HashMap<String, String>{

	private static final long serialVersionUID = 5784120486308734836L;
	
	public AdaptorVersion(String name, String adaptorVersion, String sdkVersion) {
		super();		
		setNetworkName(name);
		setAdaptorVersion(adaptorVersion);
		setSdkVersion(sdkVersion);
	}
	
	public void setNetworkName(final String name) {
		put("net", name);
	}
	
	public void setAdaptorVersion(final String version) {
		put("av", version);
	}

	public void setSdkVersion(final String version) {
		put("sv", version);
	}
}
