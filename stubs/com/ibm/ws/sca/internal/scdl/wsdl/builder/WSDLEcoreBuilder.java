// Stand-in for the SCA runtime's "wsdl" Ecore builder: the static builder for WSDL documents only.
package com.ibm.ws.sca.internal.scdl.wsdl.builder;

import com.ibm.ws.sca.internal.model.config.builder.StaticEcoreBuilder;

public class WSDLEcoreBuilder extends StaticEcoreBuilder {
    protected boolean accepts(String location) {
        return location.endsWith(".wsdl");
    }
}
