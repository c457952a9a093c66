package com.rentavik.lib.network.beans.cookie;

import android.content.Context;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Manager for cookies. Can be used in a static way. Within the application's
 * lifecycle the manager should be initialized only once.
 * 
 */
public final class CookieManager {
	static final String TAG = CookieManager.class.getSimpleName();
	@SuppressWarnings("javadoc")
	static final LoggerExt LOG = LoggerExt.getInstance();
	/**
	 * Component for retrieval/persisting cookies from/into/out of the SQLite
	 * database.
	 */
	static ICookieStorage sSQLiteCookieStorage;
	/**
	 * In-memory cookie. All incoming cookies are parsed and stored for faster
	 * retrieval at first place in the memory storage.
	 */
	static ICookieStorage sMemoryCookieStorage;
	/**
	 * Determines if cookie manager is already initiated.
	 */
	static volatile boolean sIsInitStarted;
	/**
	 * Determines if cookie manager is completely initialized and ready to return
	 * valid cookies.
	 */
	static volatile boolean sIsReady;
	/**
	 * Latch for threads waiting until the cookie manager is ready. It is counted
	 * down by the initialization thread started in
	 * {@link #initCookieManager(Context)}.
	 */
	static final CountDownLatch LATCH = new CountDownLatch(1);
	/**
	 * A single thread, so database saves run one at a time in the order they were submitted.
	 */
	private static final Executor SAVE_QUEUE = Executors
			.newSingleThreadExecutor(new ThreadFactory() {

				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r);
					thread.setName("db save cookies thread");
					return thread;
				}
			});

	private static class DbSaveWorker implements Runnable {

		private final List<CookieHolder> mNewCookies;
		private final ICookieStorage mStorage;

		DbSaveWorker(List<CookieHolder> newCookies, ICookieStorage storage) {
			mNewCookies = newCookies;
			mStorage = storage;

		}

		@Override
		public void run() {
			// Exceptions are logged, not propagated. A failed save leaves the memory storage
			// already updated.
			Utils.lowerCurrentThreadPriority();
			try {
				mStorage.processCookies(mNewCookies);
			} catch (final Exception e) {
				LOG.logError(TAG, "Exception during saving new cookies: {0}",
						e.getMessage());
			}
		}
	}

	@SuppressWarnings("unused")
	private CookieManager() {
		/*
		 * Private constructor - cookie manager does not need to be instantiated -
		 * it can be used in the static way.
		 */
	}

	/**
	 * Initializes cookie management system. Will not initialize CookieManager in
	 * case the manager was already initiated within the application's lifecycle.
	 * 
	 * @param context
	 *          application's execution context.
	 */
	public static void initCookieManager(final Context context) {
		// Only the first call starts initialization. Later calls return at once, even while that
		// first initialization is still running.
		if (!sIsInitStarted) {
			sIsInitStarted = true;

			// The background thread keeps only the application context, not the context passed in.
			final Context applContext = context.getApplicationContext();
			/*
			 * Time consuming initialization starts. Launch new thread to configure
			 * cookie environment.
			 */
			final Thread initThread = new Thread(new Runnable() {

				@Override
				public void run() {
					LOG.logDebug(TAG, "Starting CookieManager initialization process...");

					// The SQLite storage must be built first, because the memory storage is seeded
					// from the database's valid cookies.
					try {
						sSQLiteCookieStorage = new SQLiteCookieStorage(applContext);
						sMemoryCookieStorage = new MemoryCookieStorage(
								sSQLiteCookieStorage.getValidCookies());
					} catch (final RuntimeException e) {
						LOG.logError(TAG, "Exception during CookieManager initialization: {0}",
								e.getMessage());
						sIsInitStarted = false;
						LATCH.countDown();
						return;
					}

					/*
					 * All time-consuming operations have finished. CookieManager is ready
					 * to process valid cookies now.
					 */
					sIsReady = true;

					/*
					 * all threads waiting for cookie manager initialization can be waken
					 * up
					 */
					LATCH.countDown();

					LOG.logDebug(TAG, "CookieManager initialization process has finished.");
				}
			});
			initThread.setName("Cookie init thread.");
			initThread.start();
		}
	}

	/**
	 * Verifies if initCookieManager() method was previously called.
	 */
	private static void checkManager() {
		if (!sIsInitStarted) {
			throw new RuntimeException(
					"Can not use CookieManager before it was initialized. Call CookieManager.initCookieManager() method first!");
		}
	}

	/**
	 * Blocks until the init thread sets sIsReady, re-checking the flag after the latch opens. An
	 * interrupt does not end the wait; the interrupt flag is restored on return. Throws if the
	 * initialization failed.
	 */
	private static synchronized void waitForReadyState() {
		boolean interrupted = false;
		try {
			while (!sIsReady) {
				try {
					LATCH.await();
				} catch (InterruptedException e) {
					interrupted = true;
					LOG.logWarning(TAG,
							"Thread was interrupted while waiting for manager initialization!");
				}
				checkManager();
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Returns list of valid/non-expired cookies.
	 * 
	 * @return list of cookies or <code>null</code> if there are none.
	 */
	public static CookieHolder[] getValidCookies() {
		// Throws if initCookieManager was never called. Otherwise it blocks until initialization
		// completes.
		checkManager();

		waitForReadyState();

		final Collection<CookieHolderWrapper> cookiesInMemory = sMemoryCookieStorage
				.getValidCookies();
		// Null, not an empty array, is returned when no valid cookies remain.
		CookieHolder[] cookies = null;
		if (!cookiesInMemory.isEmpty()) {
			cookies = new CookieHolder[cookiesInMemory.size()];
			int ind = 0;
			for (CookieHolderWrapper cookieHolderWrapper : cookiesInMemory) {
				cookies[ind++] = cookieHolderWrapper.getCookie();
			}
		}
		return cookies;
	}

	/**
	 * Saves/updates specified list of cookies in the memory storage and queues
	 * saving them into the SQLite database.
	 * 
	 * @param newCookies
	 *          cookies.
	 */
	public static void saveCookies(final CookieHolder[] newCookies) {
		checkManager();

		waitForReadyState();

		// Null or empty input is ignored.
		if ((newCookies != null) && (newCookies.length > 0)) {
			// Arrays.asList is backed by the caller's array, and the queued database write uses
			// this same list.
			final List<CookieHolder> inputCookies = Arrays.asList(newCookies);
			try {
				// Memory is updated synchronously, so a later getValidCookies sees these cookies
				// before the database write has run.
				sMemoryCookieStorage.processCookies(inputCookies);
				Runnable dbSaveWorker = new DbSaveWorker(inputCookies,
						sSQLiteCookieStorage);
				SAVE_QUEUE.execute(dbSaveWorker);
			} catch (final Exception e) {
				LOG.logError(TAG, "Exception during saving new cookies: {0}",
						e.getMessage());
			}
		}
	}

	/**
	 * @return the sSQLiteCookieStorage
	 */
	public static synchronized ICookieStorage getSQLiteCookieStorage() {
		checkManager();

		waitForReadyState();

		return sSQLiteCookieStorage;
	}

	/**
	 * @return the sMemoryCookieStorage
	 */
	public static synchronized ICookieStorage getMemoryCookieStorage() {
		checkManager();

		waitForReadyState();

		return sMemoryCookieStorage;
	}

	/**
	 * Package access method.
	 * 
	 * @param newSQLiteCookieStorage
	 *          the sSQLiteCookieStorage to set
	 */
	static synchronized void setSQLiteCookieStorage(
			ICookieStorage newSQLiteCookieStorage) {
		// Waiting for ready first means the init thread cannot overwrite the storage set here.
		checkManager();

		waitForReadyState();

		sSQLiteCookieStorage = newSQLiteCookieStorage;
	}

	/**
	 * Package access method.
	 * 
	 * @param newMemoryCookieStorage
	 *          the sMemoryCookieStorage to set
	 */
	static synchronized void setMemoryCookieStorage(
			ICookieStorage newMemoryCookieStorage) {
		checkManager();

		waitForReadyState();

		sMemoryCookieStorage = newMemoryCookieStorage;
	}

	/**
	 * Package access method.
	 * 
	 * @return whether the manager was initialized; waits until it is ready.
	 */
	static synchronized boolean isInitialized() {
		try {
			// Maps "never initialized" to false instead of an exception.
			checkManager();
		} catch (final RuntimeException exception) {
			return false;
		}

		waitForReadyState();

		return true;
	}

	/**
	 * Package access method.
	 */
	static synchronized void destroy() {
		checkManager();

		// Waits for any running initialization to finish before clearing state. Afterwards
		// initCookieManager can start again.
		waitForReadyState();

		sIsInitStarted = false;
		sIsReady = false;
		sSQLiteCookieStorage = null;
		sMemoryCookieStorage = null;
	}
}
