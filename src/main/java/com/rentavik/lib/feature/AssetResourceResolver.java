package com.rentavik.lib.feature;

import android.content.res.AssetManager;

import com.rentavik.lib.util.LoggerExt;
import com.h2.org.springframework.beans.factory.ResourceResolver;

import java.io.File;
import java.io.IOException;

import org.springframework.util.AntPathMatcher;

/**
 * Resolves resources from assets.
 * 
 *
 */
final class AssetResourceResolver extends ResourceResolver {

    /**
     * Loggger object.
     */
    private static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Logging tag.
     */
    private static final String TAG = AssetResourceResolver.class.getSimpleName();

    /**
     * Current android asset manager.
     */
    private AssetManager mAssetManager;

    /**
     * Default constructor.
     * 
     * @param assetManager
     *            android asset manager, used to list the assets.
     */
    AssetResourceResolver(AssetManager assetManager) {
        super();
        mAssetManager = assetManager;
    }

    /**
     * Asset paths are relative, so one leading slash or backslash is removed. On IOException the
     * path is returned unchanged.
     */
    @Override
    protected String resolveClassPath(String path, boolean searchSubDirectories) {
        String resolvedPath;
        try {
            if (!path.startsWith("/") && !path.startsWith("\\")) {
                resolvedPath = resolveClassPathHelper(path, "", searchSubDirectories);
            } else {
                resolvedPath = resolveClassPathHelper(path.substring(1), "", searchSubDirectories);
            }
        } catch (IOException exp) {
            // unable to resolve, will continue in normal mode
            LOG.logThrowable(TAG, exp);
            resolvedPath = path;
        }
        return resolvedPath;
    }

    /**
     * Helper method that matches asset paths against an Ant-style pattern
     * like /adaptor/*My*Adaptor.xml.
     * @param path pattern to match
     * @param topDir asset directory to search in
     * @param searchSubDirectories whether to search non-matching subdirectories
     * @return matched path or null if absent
     * @throws IOException
     *
     */
    protected String resolveClassPathHelper(String path, String topDir, boolean searchSubDirectories)
            throws IOException {
        // An empty topDir lists the asset root.
        String[] subDirs = mAssetManager.list(topDir);
        AntPathMatcher pathMatcher = new AntPathMatcher();

        String result = null;
        for (String file : subDirs) {
            String fullname;
            // Root entries have no prefix. Deeper entries are joined with the separator, e.g.
            // "adaptor" then "adaptor/x.xml".
            if ("".equals(topDir)) {
                fullname = file;
            } else {
                fullname = topDir + File.separatorChar + file;
            }
            // matchStart is true when the pattern could still match this entry or something below
            // it.
            if (pathMatcher.matchStart(path, fullname)) {
                result = fullname;
                // A non-empty listing means a directory. The search goes into it and returns what
                // it finds, possibly null. Otherwise the matching entry itself is returned.
                String[] subdir = mAssetManager.list(fullname);
                // Is folder or file
                if (subdir.length != 0) {
                    result = resolveClassPathHelper(path, fullname, searchSubDirectories);
                    break;
                }
                break;
            } else if (searchSubDirectories) {
                // try searching subdirectories
                result = resolveClassPathHelper(path, fullname, searchSubDirectories);
            }
            // The first non-null result from a subdirectory ends the search.
            if (result != null) {
                break;
            }
        }
        // Null when no entry matched.
        return result;
    }
}
