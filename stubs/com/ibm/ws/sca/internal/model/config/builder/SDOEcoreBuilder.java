// Stand-in for the SCA runtime's "ecore" Ecore builder: the static builder for .ecore documents only.
package com.ibm.ws.sca.internal.model.config.builder;

public class SDOEcoreBuilder extends StaticEcoreBuilder {
    protected boolean accepts(String location) {
        return location.endsWith(".ecore");
    }
}
