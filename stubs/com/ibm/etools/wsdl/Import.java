// Stands in for the host IDE's EMF model of WSDL: a wsdl:import (getLocationURI, getNamespaceURI), as the WSDL parser makes it.
package com.ibm.etools.wsdl;

import com.ibm.wsdl.ImportImpl;

public class Import extends ImportImpl {
}
