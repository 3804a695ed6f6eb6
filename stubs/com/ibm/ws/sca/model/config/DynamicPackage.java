// Stand-in for the SCA runtime's dynamic package entry: the namespace a document serves
// ("*" for any, "wsdl:" prefixed for a WSDL's) and the document's location.
package com.ibm.ws.sca.model.config;

public class DynamicPackage {
    private String uri;
    private String location;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
