// Stand-in for the small bean container the SDK's feature/ package was built against: hands out beans of its factory.
package org.springframework.context.support;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;

public abstract class AbstractApplicationContext {

    private BeanFactory mBeanFactory;

    public void setBeanFactory(BeanFactory beanFactory) {
        mBeanFactory = beanFactory;
    }

    public <T> T getBean(String name, Class<T> requiredType) throws BeansException {
        return mBeanFactory.getBean(name, requiredType);
    }
}
