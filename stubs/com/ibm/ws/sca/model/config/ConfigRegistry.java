// Stands in for the SCA runtime's configuration registry: the Ecore builders by name, and the
// runtime's caches (the configurations, and the EPackages the builders put into package registries).
package com.ibm.ws.sca.model.config;

import com.ibm.ws.sca.internal.model.config.builder.EcoreBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EPackage;

public class ConfigRegistry {

	public static final ConfigRegistry INSTANCE = new ConfigRegistry();

	/** The cached configurations. */
	private final Map configs = new HashMap();

	private final Map builders = new HashMap();

	/** Package registry to the namespaces the builders registered in it. */
	private final Map built = new IdentityHashMap();

	public synchronized void registerEcoreBuilder(String name, EcoreBuilder builder) {
		builders.put(name, builder);
	}

	public synchronized EcoreBuilder getEcoreBuilder(String name) {
		return (EcoreBuilder) builders.get(name);
	}

	/** Puts a built package into the registry under its namespace until the next clear(). */
	public synchronized void registerEPackage(EPackage.Registry registry, EPackage ePackage) {
		registry.put(ePackage.getNsURI(), ePackage);
		Set uris = (Set) built.get(registry);
		if (uris == null)
			built.put(registry, uris = new HashSet());
		uris.add(ePackage.getNsURI());
	}

	/** Drops every cached configuration and built package; the builders stay registered. */
	public synchronized void clear() {
		configs.clear();
		for (Iterator i = built.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			((Map) entry.getKey()).keySet().removeAll((Set) entry.getValue());
		}
		built.clear();
	}
}
