// Stand-in for the SCA runtime's configuration model factory.
package com.ibm.ws.sca.model.config;

public class ConfigFactory {
    public static final ConfigFactory eINSTANCE = new ConfigFactory();

    public DynamicPackage createDynamicPackage() {
        return new DynamicPackage();
    }
}
