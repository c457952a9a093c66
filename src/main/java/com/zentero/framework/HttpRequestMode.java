package com.zentero.framework;

/** How an {@link HttpLoadThread} sends its parameters. */
public enum HttpRequestMode {
	/** An application/x-www-form-urlencoded POST body. */
	POST
}
