/*
 * Parses a calendar event from the JSON in the first argument and passes it to a
 * CalendarEventsHandler. A missing event, start or description is reported to the page as a
 * createCalendarEvent error instead.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;
import com.rentavik.lib.util.calendar.CalendarEvent;
import com.rentavik.lib.util.calendar.CalendarEventsHandler;

class AddCalendarEvent extends MraidEvent implements CalendarEventsHandler.IEventsHandlerCallback {

	static final int EVENT_ID = 8;
	private static final String TAG = AddCalendarEvent.class.getSimpleName();
	private static final LoggerExt LOG = LoggerExt.getInstance();
	
	private CalendarEventsHandler mEventsHandler;
	private MraidView mView;

	@Override
	void fireEvent(final MraidView mraidView, final Object[] args) {
		if (checkArgs(args)) {
			// Built once with the first view's context and reused until cleanUp clears it.
			if (mEventsHandler == null) {
				mEventsHandler = new CalendarEventsHandler(mraidView.getContext(), this);
			}
			String json = (String) args[0];
			CalendarEvent event = Utils.fromJson(json, CalendarEvent.class);			
			// Set before validation because errorOccured reads mView.
			mView = mraidView;
			if ((event == null) || (event.start == null) || (event.description == null)
					|| "".equals(event.description)) {
				errorOccured("Error parsing event. Check mandatory start and description fields.");
			} else {
				mEventsHandler.scheduleEvent(event);
			}
		}
	}

	/**
	 * Success sends nothing back to the page.
	 */
	@Override
	public void addedSuccessfully() {
	}

	@Override
	public void errorOccured(final String errorDescription) {
		LOG.logWarning(TAG, errorDescription);
		mView.fireErrorEvent("createCalendarEvent", errorDescription);
	}

	@Override
	protected void cleanUp() {
		super.cleanUp();
		mEventsHandler = null;
		mView = null;
	}
}
