/*
 * Dispatches bridge events on a looper's thread. Each event handler is created once and stored
 * under an integer key. sendEvent posts a message whose what field is that key and whose object is
 * the argument array; handleMessage looks up the handler and fires it against the view. After
 * destroy, every handler is cleaned up and both posting and handling stop; messages already queued
 * are still delivered but ignored.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.rentavik.lib.component.networkcomponent.rentavik.html.IDestroyableActivityLifecycleAware;
import com.rentavik.lib.util.LoggerExt;

final class MraidEventBus<T extends MraidView & IDestroyableActivityLifecycleAware>
    extends Handler
{

    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = MraidEventBus.class.getSimpleName();
    /**
     * Keys 0 to 12, one handler each; these are the numbers callers pass to sendEvent.
     */
    private final SparseArray<MraidEvent> mEventsCache = new SparseArray<MraidEvent>();
    private final T mMraidView;
    /**
     * Volatile so that a flag set by destroy is seen by sendEvent calls on other threads.
     */
    private volatile boolean mCleanedUp;
    
    MraidEventBus(T view, Looper looper)
    {
        super(looper);
        mMraidView = view;
        registerEvents();
    }

    MraidEventBus(T view)
    {
        // Uses the calling thread's looper, so this constructor must run on a thread that has one.
        this(view, Looper.myLooper());
    }

    private void registerEvents()
    {
        mEventsCache.put(0, new ReadyEvent());
        mEventsCache.put(1, new OpenEvent());
        mEventsCache.put(2, new CloseEvent());
        mEventsCache.put(ExpandEvent.EVENT_ID, new ExpandEvent());
        mEventsCache.put(4, new VisibilityChangedEvent());
        mEventsCache.put(5, new WindowEvent());
        mEventsCache.put(6, new PageLoadStartedEvent());
        mEventsCache.put(7, new SizePositionEvent());
        mEventsCache.put(8, new AddCalendarEvent());
        mEventsCache.put(9, new AddAssetEvent());
        mEventsCache.put(10, new ResizeEvent());
        mEventsCache.put(11, new PlayVideoEvent());
        mEventsCache.put(12, new OrientationRequestedEvent());
    }

    void sendEvent(int arg, Object[] argsObject)
    {
        if (!mCleanedUp)
        {
            obtainMessage(arg, argsObject).sendToTarget();
        }
    }

    void sendEvent(int arg)
    {
        sendEvent(arg, null);
    }

    void destroy()
    {
        mCleanedUp = true;
        int len = mEventsCache.size();
        // Uses the loop index as the key, which matches because the registered keys run
        // contiguously from 0.
        for (int i = 0; i < len; i++)
        {
            // clean up every saved event
            mEventsCache.get(i).cleanUp();
        }

        mEventsCache.clear();
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (!mCleanedUp)
        {
            MraidEvent event = mEventsCache.get(msg.what);
            try
            {
                // A destroyed view leads to the same warning instead of firing; exceptions from a
                // handler are logged so they do not escape to the looper.
                if (event == null || mMraidView.wasDestroyed())
                {
                    LOG.logWarning(TAG, "Event with {0} is not registered", msg.what);
                }
                else
                {
                    event.fireEvent(mMraidView, (Object[])msg.obj);
                }
            }
            catch (Exception e)
            {
                LOG.logThrowable(TAG, e);
            }
        }
    }
}
