// Stands in for the SCA runtime's in-memory class loader: the jar contents it keeps cached across loaders.
package com.ibm.ws.sca.resources.util;

import java.util.HashMap;
import java.util.Map;

public class InMemoryClassLoader extends ClassLoader {

	/** The entries read from jars, by jar location. */
	private static final Map jarCache = new HashMap();

	public static void cleanJarCache() {
		synchronized (jarCache) {
			jarCache.clear();
		}
	}
}
