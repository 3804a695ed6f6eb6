/* Stand-in for EMF SDO's EType (the SDO bundle is not served): an SDO type over an Ecore classifier. */
package org.eclipse.emf.ecore.sdo;

import commonj.sdo.Type;

import org.eclipse.emf.ecore.EClassifier;

public interface EType extends Type {
	EClassifier getEClassifier();
}
