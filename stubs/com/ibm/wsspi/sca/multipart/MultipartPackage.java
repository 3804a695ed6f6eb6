/* Stand-in for the SCA runtime's multipart package: the abstract class Multipart, the super class of WSDL message classes. */
package com.ibm.wsspi.sca.multipart;

import com.ibm.wsspi.sca.scdl.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EClass;

public class MultipartPackage extends ModelPackageImpl {

	public static final MultipartPackage eINSTANCE = new MultipartPackage();

	private MultipartPackage() {
		super(NS + "multipart/6.0.0", "multipart", null);
		cls("Multipart", null, null, null, true);
	}

	public EClass getMultipart() {
		return cls("Multipart");
	}
}
