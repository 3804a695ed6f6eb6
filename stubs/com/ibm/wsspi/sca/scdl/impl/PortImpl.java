/* Stand-in for the SCA runtime's SCDL model implementation class PortImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.Port;

/** Also the object of a reference (a port of the component holding its reference set). */
public class PortImpl extends ModelObjectImpl implements Port {

	public Part getPart() {
		return (Part) ancestor(Part.class);
	}
}
