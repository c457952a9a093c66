/*
 * Downloads a media file named by a URL into a customAssets folder on external storage once the
 * user confirms in a dialog. fireEvent checks storage and shows the dialog. "Yes" passes the URL
 * to saveAsset, which runs the download on a lazily created single-thread executor, picks a name
 * with getFileName and writes it with tryToStore. Failures, including "No", reach the page as a
 * storePicture error through fireError, which relies on mView being set in fireEvent. cleanUp
 * stops the executor and interrupts a running copy.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Saves custom media to SD card.
 * 
 */
class AddAssetEvent extends MraidEvent implements
		DialogInterface.OnClickListener {

	static final int EVENT_ID = 9;
	static final String TAG = AddAssetEvent.class.getSimpleName();
	static final LoggerExt LOG = LoggerExt.getInstance();

	/**
	 * View from the latest fireEvent; fireError and the media scan broadcast both read it, so it
	 * must be set before either runs.
	 */
	MraidView mView;
	private final Object mLock = new Object();
	private ExecutorService mExecutor;

	@Override
	public void fireEvent(final MraidView mraidView, final Object[] args) {
		if (checkArgs(args)) {
			// Stored before the storage check because fireError on the next lines goes through
			// mView.
			mView = mraidView;
			if (!Utils.canWriteToSDCard()) {
				LOG.logDebug(TAG, "SD card is not available. Skipped file saving");
				fireError("Sd card is not available");
				return;
			}
			final String url = (String) args[0];
			AlertDialog.Builder builder = new AlertDialog.Builder(mraidView.getContext());
			// Not cancelable, so the dialog ends only through Yes or No; No goes to this class's
			// onClick, which reports the refusal.
			builder.setTitle("Confirm adding new asset")
			.setMessage("The creative is going to add a new media to your media library. Allow ?"
					+ "\nMedia url is: " + url)
			.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveAsset(mraidView.getContext(), url);				
				}
			}).setNegativeButton("No", this).show();
		}
	}

	void saveAsset(final Context context, final String url) {
		// Created on first use, and again after cleanUp nulls it; with one thread, downloads queue
		// in submission order.
		if (mExecutor == null) {
			mExecutor = Executors.newSingleThreadExecutor();
		}

		mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final HttpResponse response = Utils
							.makeGetRequest(url);
					final int statusCode = response.getStatusLine()
							.getStatusCode();
					final HttpEntity entity = response.getEntity();
					long contentLength = entity.getContentLength();
					// An unknown length (-1) still passes; only an explicit empty body or a
					// non-200 status is rejected.
					if ((statusCode != HttpURLConnection.HTTP_OK)
							|| (contentLength == 0)) {
						LOG.logWarning(
								TAG,
								"Error downloading media url {0}\nResponse code {1}\nContent length {2}",
								url, statusCode, contentLength);
						fireError("Error downloading media url " + url);
						return;
					}

					String fileName = getFileName(url, response);
					
					tryToStore(entity, fileName);
				} catch (Exception e) {
					LOG.logDebug(TAG, e.getMessage());
					fireError(e.getMessage());
				}
			}
		});
	}
	
	/**
	 * Prefers the base name of a Content-Disposition filename, e.g. "dir/a.mp3" gives "a.mp3"; an
	 * empty name, "." or ".." falls through. Otherwise the name is eight characters of a random
	 * UUID plus the Content-Type subtype, e.g. "image/png" gives "1a2b3c4d.png", or no extension
	 * if none is found.
	 */
	static String getFileName(final String url, final HttpResponse response) {
		Header disposition = response.getFirstHeader("Content-Disposition");
		if (disposition != null) {
			for (HeaderElement elem : disposition.getElements()) {
				if (elem.getName().equals("filename")) {
					String value = elem.getValue();
					if (value != null) {
						String baseName = new File(value).getName();
						if ((baseName.length() > 0) && !".".equals(baseName)
								&& !"..".equals(baseName)) {
							return baseName;
						}
					}
					// Only the first filename element is considered, whether or not its value was
					// usable.
					break;
				}
			}
		}
		StringBuilder name = new StringBuilder(UUID.randomUUID().toString()
				.substring(0, 8));
		String ext = getExtensionFromContentType(response);
		if (ext != null) {
			name.append(".").append(ext);
		} else {
			LOG.logWarning(
					TAG,
					"Could not determine {0} the file extension and type. The file will be "
							+ "written to SD card as is with no extension.",
					url);
		}
		return name.toString();
	}

	private static String getExtensionFromContentType(final HttpResponse response) {
		Header header = response.getFirstHeader("Content-Type");
		if (header != null) {
			for (HeaderElement elem : header.getElements()) {
				String name = elem.getName();
				if (name.contains("/")) {
					String[] elems = name.split("/");
					// "image/png" yields "png"; "image/" splits into one part and yields null.
					return elems.length > 1 ? elems[1] : null;
				}
			}
		}
		return null;
	}
	
	void tryToStore(final HttpEntity entity, final String fileName) throws Exception {
		// Allocate a 16Kb buffer
		final ByteBuffer buffer = ByteBuffer.allocate(1024 * 16);

		final ReadableByteChannel inChannel = Channels.newChannel(entity
				.getContent());

		File sdCard = Environment.getExternalStorageDirectory();
		File audioDir = new File(sdCard, "customAssets");
		if (!audioDir.exists() && !audioDir.mkdir()) {
			Utils.closeStream(inChannel);
			throw new Exception("Could not create " + "output directory " + "on SD card {0} to store the asset" + audioDir.getName());
		}
		
		File outFile = new File(audioDir, fileName);
		File outParent = outFile.getCanonicalFile().getParentFile();
		// Rejects a name whose canonical path leaves the asset folder; this and every other early
		// exit closes the input channel first.
		if ((outParent == null) || !outParent.equals(audioDir.getCanonicalFile())) {
			Utils.closeStream(inChannel);
			throw new Exception("Invalid asset file name " + fileName);
		}
		WritableByteChannel outChannel;
		try {
			outChannel = new FileOutputStream(outFile).getChannel();
		} catch (Exception e) {
			Utils.closeStream(inChannel);
			throw e;
		}

		try {
			// Each chunk of up to 16Kb is flipped for reading, written, then cleared for the next
			// read; the interrupt check lets shutdownNow in cleanUp stop the copy between chunks.
			while (inChannel.read(buffer) > 0) {
				buffer.flip();
				outChannel.write(buffer);
				buffer.clear();
				checkInterrupted();
			}
		} finally {
			Utils.closeStream(outChannel);
			Utils.closeStream(inChannel);
		}
		// The scan broadcast lets media apps list the new file.
		synchronized (mLock) {
			Intent scanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(outFile);
			scanIntent.setData(contentUri);
			mView.getContext().sendBroadcast(scanIntent);
		}
	}
	
	private static void checkInterrupted() throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException("Asset's download has been canceled.");
		}
	}

	@Override
	protected void cleanUp() {
		super.cleanUp();
		if (mExecutor != null) {
			// shutdownNow interrupts a running download, which checkInterrupted turns into an
			// exception reported through fireError; the field is nulled so the next save builds a
			// new executor.
			mExecutor.shutdownNow();
			mExecutor = null;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the No button reports here; Yes has its own listener.
		if (which == AlertDialog.BUTTON_NEGATIVE) {
			fireError("User canceled");
		}
	}
	
	void fireError(final String message) {
		mView.fireErrorEvent("storePicture", message);
	}
}
