package com.rentavik.lib.component.networkcomponent.rentavik.html;

import com.rentavik.lib.component.networkcomponent.IActivityLifeCycleAware;

/**
 * Lifecycle-aware object that can tell whether it was destroyed.
 */
public interface IDestroyableActivityLifecycleAware extends IActivityLifeCycleAware {

    boolean wasDestroyed();
}
