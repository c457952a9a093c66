/*
 * Declares the lookup contract of a bean container: callers fetch beans by name, by type or with
 * constructor arguments, resolve aliases, and ask whether a name denotes a singleton, a prototype
 * or a given type.
 */
package org.springframework.beans.factory;

import org.springframework.beans.BeansException;

public interface BeanFactory
{

	boolean containsBean(String name);

	String[] getAliases(String name);

	<T> T getBean(Class<T> requiredType) throws BeansException;

	Object getBean(String name)
	throws BeansException;

	<T> T getBean(String name, Class<T> requiredType) throws BeansException;

	Object getBean(String name, Object... args)
	throws BeansException;

	Class<?> getType(String name)
	throws BeansException;

	boolean isPrototype(String name)
	throws BeansException;

	boolean isSingleton(String name)
	throws BeansException;

	boolean isTypeMatch(String name, Class typeToMatch)
	throws BeansException;

	/**
	 * A name that starts with this prefix denotes the factory bean itself rather than the object
	 * that factory produces.
	 */
	static final String FACTORY_BEAN_PREFIX = "&";
}
