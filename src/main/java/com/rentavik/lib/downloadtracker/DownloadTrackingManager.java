package com.rentavik.lib.downloadtracker;

import android.content.Context;

import com.rentavik.lib.constants.RentavikProperties;
import com.rentavik.lib.exception.WrongThreadException;
import com.rentavik.lib.feature.dtracker.IDownloadTracker;
import com.rentavik.lib.network.request.DefaultRequestCallback;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.service.HostsProviderManager;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The manager that sends the download tracking request once per device.
 */
public final class DownloadTrackingManager implements IDownloadTracker,
		Callable<Boolean> {

	/** Tag for logging. */
	public static final String TAG = DownloadTrackingManager.class
			.getSimpleName();
	/**
	 * Set on the first sendDTRequestIfNeeded call; isFileExist logs through it.
	 */
	private static LoggerExt sLog;
	/** Application context used by the background check. */
	static Context sAppContext;
	/** Flag for detection if the download request is in progress. */
	static volatile boolean sDownloadInProgress;

	/**
	 * Creates an instance of DownloadTracker.
	 */
	public DownloadTrackingManager() {
	}

	/**
	 * Allows to check if the file with fileName exists.
	 * @param fileName Name of the file.
	 * @param context Context to use.
	 * @return True in case if the file exists and false in another case.
	 */
	static boolean isFileExist(String fileName, Context context) {
		// Existence is tested by opening the file for reading. The stream is only closed again and
		// its contents are never read.
		if (fileName == null) {
			sLog.logError(TAG, "fileName should not be null!");
			return false;
		} else if (context == null) {
			sLog.logError(TAG, "Context should not be null!");
			return false;
		} else {
			FileInputStream openFileInput = null;
			try {
				openFileInput = context
						.openFileInput(fileName);
				return true;
			} catch (FileNotFoundException e) {
				return false;
			} finally {
				Utils.closeStream(openFileInput);
			}
		}
	}

	/**
	 * The method that allow to make download track request if need.
	 * @param context Application context.
	 * @throws WrongThreadException if this method is called not in the main
	 * thread.
	 */
	@Override
	public synchronized void sendDTRequestIfNeeded(final Context context)
			throws WrongThreadException {
		// The application context is kept for call(), which runs on the executor thread and has no
		// argument to receive it.
		sAppContext = context.getApplicationContext();
		RentavikProperties.initProperties(context);
		// Properties are set up before the thread check, so they are in place even when this call
		// throws WrongThreadException.
		Utils.checkIsUiThread();
		HostsProviderManager.init(context);
		if (sLog == null) {
			sLog = LoggerExt.getInstance();
		}
		final String deviceId = Utils.getDeviceId(context);

		if (deviceId == null) {
			sLog.logError(TAG, "Can not send download tracking request " +
					"because device id is null");
		}

		// The flag keeps a second request from starting while one is pending; only the callback
		// clears it.
		if (deviceId != null && !sDownloadInProgress) {
			ExecutorService exec = Executors.newSingleThreadExecutor();
			try {
				// The file check runs on its own thread, but get() waits for the result, so this
				// call still blocks until the answer is in.
				if (exec.submit(this).get()) {
					sDownloadInProgress = true;
					RequestManager.makeDownloadTrackRequest(context, deviceId,
							TAG, new RequestCallback(context, deviceId));
				}
			} catch (Exception e) {
				// failures are ignored; the request is tried again next time.
			} finally {
				exec.shutdownNow();
			}
		}
	}

	@Override
	public Boolean call() throws Exception {
		final String deviceId = Utils.getDeviceId(sAppContext);
		return deviceId != null
				? Boolean.valueOf(!isFileExist(deviceId, sAppContext))
				: Boolean.valueOf(false);
	}
	
	/**
	 * Callback for processing of the result from the network.
	 */
	private static class RequestCallback extends
			DefaultRequestCallback<String> {
		
		private final Context mAppContext;
		private final String mFileName;
		private static final String DNL_ERR_DB = "DNL_ERR_DB";

		/**
		 * Creates an instance of IRequestCallback.
		 * @param appContext Application context.
		 * @param fileName Name of the file to write.
		 */
		RequestCallback(final Context appContext, final String fileName) {
			this.mAppContext = appContext;
			this.mFileName = fileName;
		}

		@Override
		public void onSuccessInBackground(final String processResult) {
			// A DNL_ERR_DB reply leaves no marker file, so the request is sent again on a later
			// call.
			if (!DNL_ERR_DB.equals(processResult)) {
				writeFile(mFileName, mAppContext);
			}
			sDownloadInProgress = false;
		}

		@Override
		public void onFailInBackground(final String processResult) {
			// A failed POST leaves no marker file, so the next call tries again.
			sDownloadInProgress = false;
		}

		@Override
		public void onNoConnection() {
			// With no connection no file is written, so the next call tries again.
			sDownloadInProgress = false;
		}

		/**
		 * Write a file with name fileName to use in the future as identifier
		 * that the event download was successfully finished.
		 */
		private static void writeFile(String fileName, Context context) {
			// Only the file's existence matters; its random content is never read back.
			FileOutputStream fos = null;
			try {
				fos = context.openFileOutput(fileName,
						Context.MODE_PRIVATE);
				OutputStreamWriter osw = new OutputStreamWriter(fos);
				osw.write(String.valueOf(Math.random()));
				osw.flush();
				osw.close();
			} catch (FileNotFoundException e1) {
				sLog.logThrowable(TAG, e1);
			} catch (IOException e1) {
				sLog.logThrowable(TAG, e1);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e2) {
						sLog.logThrowable(TAG, e2);
					}
				}
			}
		}
	}
}
