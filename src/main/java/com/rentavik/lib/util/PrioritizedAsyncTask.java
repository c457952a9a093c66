package com.rentavik.lib.util;

import android.os.AsyncTask;
import android.os.Process;

/**
 * Async task that sets own priority before action been performed.
 *
 * @param <T> The type of the result
 */
public abstract class PrioritizedAsyncTask<T> extends AsyncTask<Void, Void, T> {
	/**
	 * Priority that would be set by default.
	 */
	private int mPriority = Process.THREAD_PRIORITY_LOWEST;

	public PrioritizedAsyncTask(final int priority) {
		this.setPriority(priority);
	}

	public PrioritizedAsyncTask() {
	}

	@Override
	protected final T doInBackground(final Void... params) {
		final int priority = Process.getThreadPriority(Process.myTid());
		Utils.setCurrentThreadPriority(mPriority);
		final T result = performInBackground();
		// place regular priority back again
		Utils.setCurrentThreadPriority(priority);
		return result;
	}

	protected abstract T performInBackground();

	/**
	 * Returns the priority that is set before action been performed.
	 *
	 * @return Actual priority value.
	 */
	public int getPriority() {
		return mPriority;
	}

	/**
	 * Sets own priority before action been performed.
	 *
	 * @param priority Priority value to be set, should be in
	 *                 {@link Process#THREAD_PRIORITY_URGENT_AUDIO} ..
	 *                 {@link Process#THREAD_PRIORITY_LOWEST} bounds.
	 */
	public void setPriority(final int priority) {
		if (Process.THREAD_PRIORITY_URGENT_AUDIO <= priority && priority <= Process.THREAD_PRIORITY_LOWEST) {
			this.mPriority = priority;
		}
	}
}
