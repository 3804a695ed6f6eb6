// Stand-in for the SCA runtime's resource accessor: looks a named resource up through a class loader.
package com.ibm.ws.sca.resources.loader;

import java.net.URL;

public class ResourceAccessor {
    /** The kind of resource getResource gives: a URL. */
    public static final int URL = 2;

    private final ClassLoader classLoader;
    private final String name;

    public ResourceAccessor(ClassLoader classLoader, String name) {
        this.classLoader = classLoader;
        this.name = name;
    }

    /** The resource of the kind (only {@link #URL} here), or null when the class loader has none. */
    public URLResource getResource(int kind) {
        URL url = kind == URL ? classLoader.getResource(name) : null;
        return url == null ? null : new URLResource(url);
    }
}
