// Stands in for the host IDE's EMF model of WSDL: an operation of a port type, as the WSDL parser makes it.
package com.ibm.etools.wsdl;

import com.ibm.wsdl.OperationImpl;

public class Operation extends OperationImpl {
}
