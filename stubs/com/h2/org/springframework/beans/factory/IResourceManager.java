// Stand-in for the small bean container the SDK's feature/ package was built against: opens the context file.
package com.h2.org.springframework.beans.factory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public interface IResourceManager {

    InputStream getResource(File file) throws IOException;

    Reader getReader(File file) throws IOException;
}
