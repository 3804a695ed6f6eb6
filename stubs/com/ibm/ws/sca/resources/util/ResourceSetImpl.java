// Stand-in for the SCA runtime's resource set: the EMF resource set the builders share.
package com.ibm.ws.sca.resources.util;

public class ResourceSetImpl extends org.eclipse.emf.ecore.resource.impl.ResourceSetImpl {
}
