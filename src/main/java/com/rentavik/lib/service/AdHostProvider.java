/*
 * Ad server hosts: three fixed secondary hosts form level one, and the level-two list is
 * downloaded from the ad server URI and cached in ServerIPsList.
 */
package com.rentavik.lib.service;

import android.content.Context;

import com.rentavik.lib.constants.UriConstants;

import java.util.ArrayList;
import java.util.List;

final class AdHostProvider extends AbstractHostProvider {

    private static final String FILE_NAME = "ServerIPsList";

    AdHostProvider(Context context) {
        super(context, FILE_NAME, UriConstants.AD_SERVER_URI);
    }

    @Override
    protected List<String> createLevelOneServers() {
        List<String> levelOneServers = new ArrayList<String>(4);
        levelOneServers.add(UriConstants.SECONDARY_HOST1);
        levelOneServers.add(UriConstants.SECONDARY_HOST2);
        levelOneServers.add(UriConstants.SECONDARY_HOST3);
        return levelOneServers;
    }

    @Override
    protected String getPrimaryHost() {
        // Read from the singleton on each call, so a changed primary host takes effect on the next
        // getLevelOneHosts.
        return UriConstants.getInstance().getPrimaryHost();
    }

}
