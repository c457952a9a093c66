package com.rentavik.lib.feature.currency;

import android.content.Context;

import java.io.IOException;

/**
 * Interface declares basic methods for operations with virtual
 * good currency server. Component must be able to add or remove
 * listeners to receive server request feedback and make changes 
 * in local balance.
 */
public interface ICurrencyManager {
    /**
     * Allow manager to initialize own internal data.
     */
    void initManager(Context context, String clientKey);
    /**
     * Overload that also takes an application identifier alongside the client key. As with the
     * two-argument form, the manager sets up its own internal data here, so one of the two should
     * be called before the balance methods or checkForUpdate. Those methods declare
     * IllegalStateException, and checkForUpdate documents it for the case where required
     * identifiers were not set. Whether appId may be null is up to the implementation.
     */
    void initManager(Context context, String clientKey, String appId);
    
    /**
     * Declares a possibility to register listener to get messages from manager
     * for request processing.
     * @param cl an implementation of ICurrencyListener
     */
    void addCurrencyListener(ICurrencyListener cl);
    
    /**
     * Declares remove ability for already registered listener.
     * @param cl an implementation of ICurrenyListener
     */
    void removeCurrencyListener(ICurrencyListener cl);
    
    /**
     * Declares remove all ability to remove all registered listeners.
     */
    void removeAllCurrencyListeners();
    
    /**
     * Allow to know user identifier; UID must be passed at the moment of 
     * balance upadte check.
     * @return an UID or null if it was not passed.
     */
    String getUserId();
    
    /**
     * Declares a possibility to get all backup files names.
     * @return all backup file nmes.
     */
    String[] backupFileNames() throws IllegalStateException;
    
    /**
     * Declares a possibility to increase balance level associated with 
     * specified value identifier. Returns current balance to check during
     * request processing.
     * @param amount an amount of value to increase;
     * @param valueId a value identifier.
     * @return a current balance level.
     * @throws IllegalArgumentException if value id or amount are not correct.
     */
    int increaseBalance(int amount, String valueId) throws IllegalArgumentException,
            IllegalStateException;
    
    /**
     * Declares a possibility to decrease balance level associated with
     * specified value identifier. Perform usual "hard cutoff" routine. So,
     * if the amount is larger then balance, result balance will be zero.
     * @param amount an amount of value to decrease;
     * @param valueId a value identifier.
     * @return a current balance level.
     * @throws IllegalArgumentException if value id of amount are not correct.
     */
    int decreaseBalance(int amount, String valueId) throws IllegalArgumentException,
            IllegalStateException;
    
    /**
     * Declares a possibility to get info about current balance level value.
     * @param valueId a value identifier;
     * @return a balance level value.
     */
    int getBalance(String valueId) throws IllegalArgumentException,
            IllegalStateException;
    
    /**
     * Explicitly setup checking balance parameters for server request.
     * @throws IllegalStateException occurred in case if required identifiers
     * were not set.
     */
    void checkForUpdate() throws IllegalStateException, IOException,
            IllegalArgumentException;
    
}
