// Stand-in for the SCA runtime's "xsd" Ecore builder: the static builder for XSD documents only.
package com.ibm.ws.sca.internal.model.config.builder;

public class SDOXSDEcoreBuilder extends StaticEcoreBuilder {
    protected boolean accepts(String location) {
        return location.endsWith(".xsd");
    }
}
