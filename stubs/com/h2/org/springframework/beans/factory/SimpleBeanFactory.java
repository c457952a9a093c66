// Stand-in for the small bean container the SDK's feature/ package was built against: a map of named singletons.
package com.h2.org.springframework.beans.factory;

import org.springframework.beans.factory.BeanFactory;

import java.util.HashMap;
import java.util.Map;

public class SimpleBeanFactory implements BeanFactory {

    private final Map<String, Object> mBeans = new HashMap<String, Object>();

    public SimpleBeanFactory() {
    }

    public void registerBean(String name, Object bean) {
        mBeans.put(name, bean);
    }

    @Override
    public boolean containsBean(String name) {
        return mBeans.containsKey(name);
    }

    @Override
    public String[] getAliases(String name) {
        return new String[0];
    }

    @Override
    public <T> T getBean(Class<T> requiredType) {
        for (Object bean : mBeans.values()) {
            if (requiredType.isInstance(bean)) {
                return requiredType.cast(bean);
            }
        }
        return null;
    }

    @Override
    public Object getBean(String name) {
        return mBeans.get(name);
    }

    /** @return the bean, or null when there is no bean of that name */
    @Override
    public <T> T getBean(String name, Class<T> requiredType) {
        Object bean = mBeans.get(name);
        return bean == null ? null : requiredType.cast(bean);
    }

    @Override
    public Object getBean(String name, Object... args) {
        return mBeans.get(name);
    }

    @Override
    public Class<?> getType(String name) {
        Object bean = mBeans.get(name);
        return bean == null ? null : bean.getClass();
    }

    @Override
    public boolean isPrototype(String name) {
        return false;
    }

    @Override
    public boolean isSingleton(String name) {
        return mBeans.containsKey(name);
    }

    @Override
    public boolean isTypeMatch(String name, Class typeToMatch) {
        return typeToMatch.isInstance(mBeans.get(name));
    }
}
