/* Stand-in for the SCA runtime's operation type support: the SDO type of a message body. */
package com.ibm.wsspi.sca.scdl.impl;

import commonj.sdo.Type;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.sdo.SDOPackage;

public class OperationTypeAdapterImpl {

	/**
	 * The body of a message class (one feature per message part): the type of its only part, or
	 * the message class itself when it has none or several parts.
	 */
	public static Type getBodyType(EClass message) {
		List parts = message.getEStructuralFeatures();
		EClassifier body = parts.size() == 1 ? ((EStructuralFeature) parts.get(0)).getEType() : message;
		return SDOPackage.eINSTANCE.getType(body);
	}
}
