// Stand-in for the SCA runtime's deployment constants.
package com.ibm.wsspi.sca.deploy;

import org.eclipse.core.runtime.QualifiedName;

public interface Constants {
    /** Project session property holding the resource set of the running build. */
    QualifiedName BUILDER_RESOURCESET_PROPERTY_NAME = new QualifiedName("com.ibm.wsspi.sca.deploy", "builderResourceSet");
}
