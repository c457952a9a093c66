package com.rentavik.lib.util;

import com.rentavik.lib.component.networkcomponent.rentavik.html.IDestroyableActivityLifecycleAware;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * <p>Runnable that should be executed only on condition that specific instance is available.</p>
 * <p>Example of usage:</p>
 * <pre>
 * new SafeRunnable(activity) {
 *     public void doRun() {
 *         //...
 *     };
 * };
 * </pre>
 *
 */
public abstract class SafeRunnable implements Runnable {
	
	/** {@link LoggerExt LOGGER}. */
	private static final LoggerExt LOG = LoggerExt.getInstance();
	
	/** Class name used for logging. */
	private static final String TAG = SafeRunnable.class.getSimpleName();

	/** {@link Reference weak} lifecycle aware reference. */
	private final Reference<IDestroyableActivityLifecycleAware> mLifecycleAware;

	/**
	 * Constructor.
	 * @param lifecycleAware Instance that should be alive when the runnable executes.
	 */
	public SafeRunnable(final IDestroyableActivityLifecycleAware lifecycleAware) {
		this.mLifecycleAware = new WeakReference<IDestroyableActivityLifecycleAware>(lifecycleAware);
	}

	/**
	 * Calls {@link #doRun()} method when active instance is available.
	 */
	@Override
	public final void run() {
		try {
			final IDestroyableActivityLifecycleAware activityLifecycle = this.mLifecycleAware.get();
			if (activityLifecycle != null && !activityLifecycle.wasDestroyed()) {
				doRun();
			}
		} catch (final Exception thr) {
			LOG.logThrowable(TAG, thr);
		}
	}

	public abstract void doRun();
}
