package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class UnbindPayCallback implements HttpLoaderCallback
{
    final UnbindPayTask task;
    UnbindPayCallback(UnbindPayTask paramUnbindPayTask)
    {
        super();
        this.task = paramUnbindPayTask;
    }

    public final void callback(int paramInt, JSONObject paramJSONObject)
    {
    	// Passes status and body unchanged to the card page's pay result handling.
    	new NoBindPayResultCallback(this.task.host.navigator.cardInputPage, this.task.payButton).callback(paramInt, paramJSONObject);
    }
}
