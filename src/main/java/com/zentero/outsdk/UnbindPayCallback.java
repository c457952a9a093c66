package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class UnbindPayCallback implements HttpLoaderCallback
{
    final UnbindPayTask task;
    UnbindPayCallback(UnbindPayTask task)
    {
        super();
        this.task = task;
    }

    public final void callback(int code, JSONObject reply)
    {
    	// Passes status and body unchanged to the card page's pay result handling.
    	new NoBindPayResultCallback(this.task.host.navigator.cardInputPage, this.task.payButton).callback(code, reply);
    }
}
