/*
 * Receives the result of the order request that CardItemClickListener starts for a bank whose page
 * type matches the wap default, and reports it through the PayController reached via the
 * listener's adapter.
 */
package com.zentero.outsdk;

import com.zentero.framework.HttpLoaderCallback;

import org.json.JSONObject;

final class BankCardCallback implements HttpLoaderCallback {
    final CardItemClickListener clickListener;

    BankCardCallback(CardItemClickListener carditemclicklistener)
    {
        clickListener = carditemclicklistener;
    }

    /**
     * The overlay is dismissed first, for every code. Codes 2, 3, 5 and 4 then show the
     * MessageTable text for StringKey.net_io, net_timeout, net_ex and net_nullpointer
     * respectively. Code 1 passes jsonobject to handleWapPayResponse. -1 and any other value end
     * after the dismissal, with nothing shown.
     */
    public final void callback(int i, JSONObject jsonobject)
    {
        clickListener.adapter.listener.dismissOverlay();
        if(i == 2)
        {
            clickListener.adapter.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_io));
        } else
        {
            if(i == 3)
            {
                clickListener.adapter.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_timeout));
                return;
            }
            if(i == 5)
            {
                clickListener.adapter.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_ex));
                return;
            }
            if(i == 4)
            {
                clickListener.adapter.listener.showErrorMessage(MessageTable.getMessage(StringKey.net_nullpointer));
                return;
            }
            
            if(i != -1)
                if(i == 1)
                {
                    clickListener.adapter.listener.handleWapPayResponse(jsonobject);
                    return;
                }
        }
    }
}
