/* Stand-in for the SCA runtime's SCDL model interface Module (called members only). */
package com.ibm.wsspi.sca.scdl;

import java.util.List;

public interface Module extends Aggregate {
	List getComponents();

	List getImports();

	List getExports();

	Component getDefaultComponent();

	ClassLoader getClassLoader();
}
