/*
 * Runs a prioritized task's work on the calling thread: executeSequentially calls
 * performInBackground and passes the result to onPostExecute.
 */
package com.rentavik.lib.util;

import android.os.Process;

public abstract class SequentAsyncTask<T> extends PrioritizedAsyncTask<T> implements Runnable {
    private boolean mExecuted;

    public SequentAsyncTask(final int priority) {
        super(priority);
    }

    public SequentAsyncTask() {
        this(Process.THREAD_PRIORITY_LOWEST);
    }

    @Override
	public void run() {
    	//intentionally empty
    }

	public void executeSequentially() {
		if (!mExecuted) {
			onPostExecute(performInBackground());
			// The flag is set after both calls, so an exception lets a later call retry.
			mExecuted = true;
		}
    }

}
