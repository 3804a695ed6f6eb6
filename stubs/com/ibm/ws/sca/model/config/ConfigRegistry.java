// Stands in for the SCA runtime's configuration registry: the configurations it has cached.
package com.ibm.ws.sca.model.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigRegistry {

	public static final ConfigRegistry INSTANCE = new ConfigRegistry();

	/** The cached configurations. */
	private final Map configs = new HashMap();

	/** Drops every cached configuration. */
	public synchronized void clear() {
		configs.clear();
	}
}
