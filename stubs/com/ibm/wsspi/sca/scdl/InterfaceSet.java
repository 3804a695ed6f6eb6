/* Stand-in for the SCA runtime's SCDL model interface InterfaceSet (called members only). */
package com.ibm.wsspi.sca.scdl;

import java.util.List;

public interface InterfaceSet extends Port {
	List getInterfaces();
}
