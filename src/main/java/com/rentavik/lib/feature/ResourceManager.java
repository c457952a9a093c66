package com.rentavik.lib.feature;

import android.content.res.AssetManager;

import com.h2.org.springframework.beans.factory.IResourceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * This class loads a resource files.
 * 
 * 
 */
final class ResourceManager implements IResourceManager {

    /**
     * Android asset manager, used to retrieve a assets.
     */
    private final AssetManager mAssetManager;

    /**
     * Default constructor.
     * 
     * @param assetManager
     *            android asset manager.
     */
    ResourceManager(AssetManager assetManager) {
        super();
        mAssetManager = assetManager;
    }

    /**
     * The file's path is used as an asset-relative path. Nothing is read from the file system.
     */
    public InputStream getResource(File file) throws IOException {
        String path = file.getPath();
        return mAssetManager.open(path);
    }
    
    public InputStream getResource(String file) throws IOException {
        return mAssetManager.open(file);
    }

    public Reader getReader(File file) throws IOException {
        // No charset is given, so the reader decodes with the platform default charset.
        return new InputStreamReader(getResource(file));
    }
}
