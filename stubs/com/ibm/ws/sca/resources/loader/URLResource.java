// Stand-in for the SCA runtime's URL resource: a resource found at a URL.
package com.ibm.ws.sca.resources.loader;

import java.net.URL;

public class URLResource {
    private final URL url;

    public URLResource(URL url) {
        this.url = url;
    }

    public URL getURL() {
        return url;
    }
}
