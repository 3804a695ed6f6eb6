/* Stand-in for the SCA runtime's SCDL Java package: Java interfaces (format: see SCDLPackage). */
package com.ibm.wsspi.sca.scdl.java;

import com.ibm.wsspi.sca.scdl.SCDLPackage;
import com.ibm.wsspi.sca.scdl.impl.ModelPackageImpl;
import com.ibm.wsspi.sca.scdl.java.impl.JavaFactoryImpl;
import com.ibm.wsspi.sca.scdl.java.impl.JavaInterfaceImpl;

import org.eclipse.emf.ecore.EClass;

public class JavaPackage extends ModelPackageImpl {

	public static final JavaPackage eINSTANCE = new JavaPackage();

	private JavaPackage() {
		super(NS + "scdl/java/6.0.0", "java", new JavaFactoryImpl());
		EClass c = cls("JavaInterface", JavaInterface.class, JavaInterfaceImpl.class, SCDLPackage.eINSTANCE.cls("Interface"), false);
		attr(c, "interface", STRING, "interface");
	}
}
