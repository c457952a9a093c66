/*
 * Prepends the MRAID script, read from the app's mraid.js asset, to creative HTML. The script is
 * read on first use, kept for later calls, and dropped by destroy.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import com.rentavik.lib.component.networkcomponent.rentavik.html.IWrappedContentProvider;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts the MRAID bridge script (asset mraid.js) in front of the creative, so window.mraid exists
 * before the creative's own scripts run.
 */
class MraidWrappedContentProvider implements IWrappedContentProvider {

	private static final LoggerExt LOG = LoggerExt.getInstance();
	private static final String TAG = MraidWrappedContentProvider.class.getSimpleName();
	private static final String ASSET = "mraid.js";

	private String mScript;

	@Override
	public String prepareWrappedContent(String content) {
		// The result of a failed read is kept as well, so the asset is not read again until
		// destroy.
		if (mScript == null) {
			mScript = readScript();
		}
		return "<script type=\"text/javascript\">" + mScript + "</script>" + content;
	}

	private static String readScript() {
		InputStream in = null;
		try {
			in = Utils.getApplicationContext().getAssets().open(ASSET);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// With a 4096-byte buffer, read returns at least one byte or -1 at end of stream, so
			// the loop ends only at end of stream.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			LOG.logThrowable(TAG, e);
			return "";
		} finally {
			Utils.closeStream(in);
		}
	}

	@Override
	public void destroy() {
		// The next prepareWrappedContent call reads the asset again.
		mScript = null;
	}
}
