/*
 * Turns an MRAID call whose first argument is a JSON-like properties string into an object of a
 * chosen class. fireEvent checks the arguments and lets the subclass prepare through setUpEvent.
 * It then deserializes the string on a background task and passes the result to the subclass's own
 * parsed callback when the task completes.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.SequentAsyncTask;
import com.rentavik.lib.util.Utils;

abstract class AbstractParseParamsEvent<T> extends MraidEvent implements
		IPropertiesParsedCallback<T> {
	private static final LoggerExt LOG = LoggerExt.getInstance();
	private static final String TAG = AbstractParseParamsEvent.class
			.getSimpleName();
	/**
	 * Class the properties string is deserialized into, fixed per subclass at construction.
	 */
	final Class<T> mTargetClass;

	protected AbstractParseParamsEvent(Class<T> targetClass) {
		mTargetClass = targetClass;
	}

	@Override
	final void fireEvent(MraidView mraidView, Object[] args) {
		if (!checkArgs(args)) {
			LOG.logError(TAG, "Attributes to parse are empty. Skipped.");
			return;
		}

		// This subclass hook runs before any parsing; returning false drops the event.
		if (!setUpEvent(mraidView, args)) {
			LOG.logError(TAG,
					"Attributes are invalid for this view state. Skipped.");
			return;
		}

		final String properties = (String) args[0];
		parseProperties(properties, this);
	}

	/**
	 * Parses properties object on a sequentially executed background task.
	 */
	private void parseProperties(final String props,
			final IPropertiesParsedCallback<T> callback) {
		new SequentAsyncTask<T>(10) {
			@Override
			protected T performInBackground() {
				// Single quotes become double quotes, so {'width':320} is parsed as {"width":320}.
				T parsed = Utils.fromJson(props.replace("'", "\""),
						mTargetClass);
				return parsed;
			}

			@Override
			protected void onPostExecute(T result) {
				// Runs after the background work, delivering the object, possibly null, to this
				// event's parsed implementation.
				callback.parsed(result);
			}
		}.executeSequentially();
	}

	protected abstract boolean setUpEvent(MraidView mraidView, Object[] args);
}
