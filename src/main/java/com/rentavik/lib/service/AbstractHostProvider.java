/*
 * Host lists in two levels: level one is a subclass-built list passed with the primary host to
 * Utils.shuffle, and level two is the IpDownloader's cached list passed to Utils.shuffle.
 */
package com.rentavik.lib.service;

import android.content.Context;

import com.rentavik.lib.util.Utils;

import java.util.List;

abstract class AbstractHostProvider implements IHostProvider {
    private final IpDownloader mIpDownloader;
    /**
     * Runs during base construction, before any subclass constructor body.
     */
    private List<String> mLevelOneServers = createLevelOneServers();

    protected AbstractHostProvider(Context context, String fileName, String serverUri) {
        mIpDownloader = new IpDownloader(context, fileName, serverUri, this);
    }

    @Override
    public List<String> getLevelOneHosts() {
        return Utils.shuffle(mLevelOneServers, getPrimaryHost());
    }

    @Override
    public List<String> getLevelTwoHosts() {
        return Utils.shuffle(mIpDownloader.getIpList());
    }

    protected abstract List<String> createLevelOneServers();

    protected abstract String getPrimaryHost();
}
