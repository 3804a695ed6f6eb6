/* Stand-in for the SCA runtime's SCDL extensions package; it holds no class the plug-in uses. */
package com.ibm.ws.sca.scdl.extensions;

import com.ibm.wsspi.sca.scdl.impl.ModelPackageImpl;

public class ExtensionsPackage extends ModelPackageImpl {

	public static final ExtensionsPackage eINSTANCE = new ExtensionsPackage();

	private ExtensionsPackage() {
		super(NS + "scdl/extensions/6.0.0", "extensions", null);
	}
}
