package com.rentavik.lib.feature.currency;

import com.rentavik.lib.currency.BalanceUpdateInfo;

import java.util.Map;

/**
 * Interface that is declaring methods to be called for transferring processing information.
 */
public interface ICurrencyListener {
    
    /**
     * Notify that balance was successfully updated. 
     * Balance information will be merged to one value id level, case sensitive.
     * @param data information about new balance.
     */
    void didUpdateBalance(Map<String, BalanceUpdateInfo> data);
    
    /**
     * Notify that something went wrong during balance updating.
     * Balance information will be merged to one value id level, case sensitive.
     * @param data information about balance.
     */
    void didFailToUpdateBalance(Map<String, BalanceUpdateInfo> data);
}
