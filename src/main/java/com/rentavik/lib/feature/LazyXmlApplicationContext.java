/*
 * Spring application context that is read from an asset XML file and builds its beans only when
 * they are first requested. The constructor sets up an asset-backed ResourceManager and a
 * SimpleBeanFactory before processContext reads the file. Later, getBean turns raw definitions
 * from the pre-process map into beans as they are asked for.
 */
package com.rentavik.lib.feature;

import android.content.Context;

import com.h2.org.springframework.beans.Bean;
import com.h2.org.springframework.beans.factory.IResourceManager;
import com.h2.org.springframework.beans.factory.SimpleBeanFactory;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Spring application context, with via this the beans are registered and
 * retrieved.
 * 
 * 
 */
final class LazyXmlApplicationContext extends ClassPathXmlApplicationContext {

    private final ResourceManager mResManager;
    
    private final SimpleBeanFactory mBeanFactory;
    
    /**
     * Default constructor.
     * 
     * @param androidContext
     *            android context, it will be used to retrieve assets.
     * @param contextName
     *            spring context file name.
     */
    LazyXmlApplicationContext(Context androidContext, String contextName) {
        super();
        mResManager = new ResourceManager(androidContext.getAssets());
        mBeanFactory = new SimpleBeanFactory();
        setBeanFactory(mBeanFactory);
        // processContext runs last, after the resource manager and the bean factory have been
        // assigned.
        processContext(contextName);
    }
    
    @Override
    public IResourceManager getResorceManager() {
        return mResManager;
    }
    
    @Override
    public <T> T getBean(String name, Class<T> requiredType) throws BeansException {
        T bean = super.getBean(name, requiredType);
        Map<String, Bean> beanPreProcess = getBeanPreProcess();
        // On a miss with a raw definition, that bean and its inner beans are processed and getBean
        // is called again. For example, the first getBean("dtracker", …) misses, builds the bean,
        // and the retry returns it. A name with no raw definition returns null.
        if (bean == null) {
            Bean rawBean = beanPreProcess.get(name);
            if(rawBean != null) {
                processBean(mBeanFactory, rawBean);
                processInnerBean(mBeanFactory, rawBean);
                return getBean(name, requiredType);
            }
        }
        // Once a bean resolves, its raw definition is removed, so later calls no longer find it in
        // the map.
        if(bean != null && beanPreProcess.containsKey(name)) {
            beanPreProcess.remove(name);
        }
        return bean;
    }
}
