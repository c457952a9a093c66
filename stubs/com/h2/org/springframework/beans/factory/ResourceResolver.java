// Stand-in for the small bean container the SDK's feature/ package was built against: turns a context name
// ("classpath:x.xml" or a plain path) into the path the resource manager opens.
package com.h2.org.springframework.beans.factory;

public class ResourceResolver {

    private static final String CLASSPATH_PREFIX = "classpath:";

    public String resolvePath(String path) {
        if (path.startsWith(CLASSPATH_PREFIX)) {
            return resolveClassPath(path.substring(CLASSPATH_PREFIX.length()), false);
        }
        return path;
    }

    protected String resolveClassPath(String path, boolean searchSubDirectories) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
