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
    	// Passes status and body unchanged to the confirm handler; loading is not hidden here.
    	this.task.host.navigator.owner.payFlow.confirmHandler.onResult(paramInt, paramJSONObject);
    }
}
