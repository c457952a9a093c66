/*
 * Currency server hosts: three fixed currency secondary hosts form level one with a constant
 * primary host, and the level-two list is downloaded from the currency server list URI.
 */
package com.rentavik.lib.service;

import android.content.Context;

import com.rentavik.lib.constants.UriConstants;

import java.util.ArrayList;
import java.util.List;

final class CurrencyHostProvider extends AbstractHostProvider {

    /**
     * Differs from the ad provider's file name, so the two downloaded lists never overwrite each
     * other's cache.
     */
    private static final String FILE_NAME = "CurrencyServerIPsList";

    CurrencyHostProvider(Context context) {
        super(context, FILE_NAME, UriConstants.CURRENCY_SERVER_LIST);
    }

    @Override
    protected List<String> createLevelOneServers() {
        List<String> levelOneServers = new ArrayList<String>(4);
        levelOneServers.add(UriConstants.CURRENCY_SECONDARY_HOST1);
        levelOneServers.add(UriConstants.CURRENCY_SECONDARY_HOST2);
        levelOneServers.add(UriConstants.CURRENCY_SECONDARY_HOST3);
        return levelOneServers;
    }

    @Override
    protected String getPrimaryHost() {
        return UriConstants.CURRENCY_PRIMARY_HOST;
    }

}
