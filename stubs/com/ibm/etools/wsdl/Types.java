// Stands in for the host IDE's EMF model of WSDL: the types section, with its inline schemas as org.eclipse.xsd schemas.
package com.ibm.etools.wsdl;

import java.util.ArrayList;
import java.util.List;

import com.ibm.wsdl.TypesImpl;

public class Types extends TypesImpl {

	private final List schemas = new ArrayList();

	/** The XSDSchema of each inline schema. */
	public List getSchemas() {
		return schemas;
	}
}
