/*
 * Holds a single location string behind a getter and setter, and declares a nested callback that
 * maps a placeholder name to its replacement value.
 */
package org.springframework.beans.factory.config;

public class PropertyPlaceholderConfigurer
{

	public String getLocation()
	{
		return _location;
	}

	public void setLocation(String location)
	{
		_location = location;
	}

	/**
	 * Null until setLocation is called.
	 */
	private String _location;

	public interface PlaceholderResolver
	{

		public abstract String resolvePlaceholder(String s);
	}
}
