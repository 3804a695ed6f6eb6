// Stand-in for the SCA runtime's URL input stream: the contents of a URL, the connection opened
// without caches.
package com.ibm.ws.sca.resources.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FixedURLInputStream extends FilterInputStream {
    public FixedURLInputStream(URL url) throws IOException {
        super(open(url));
    }

    private static InputStream open(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setUseCaches(false);
        return connection.getInputStream();
    }
}
