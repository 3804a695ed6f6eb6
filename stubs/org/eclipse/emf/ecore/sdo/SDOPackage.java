/*
 * Stand-in for EMF SDO's package (the SDO bundle is not served): registers the SDO namespace and
 * gives each Ecore classifier its one SDO type (EType). Properties are not modelled.
 */
package org.eclipse.emf.ecore.sdo;

import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

public class SDOPackage extends EPackageImpl {

	public static final SDOPackage eINSTANCE = new SDOPackage();

	private SDOPackage() {
		setName("sdo");
		setNsPrefix("sdo");
		setNsURI("http://www.eclipse.org/emf/2003/SDO");
		EPackage.Registry.INSTANCE.put(getNsURI(), this);
	}

	/** The SDO type of the classifier, the same object on every call. */
	public synchronized EType getType(EClassifier classifier) {
		EType type = (EType) EcoreUtil.getExistingAdapter(classifier, EType.class);
		if (type == null)
			classifier.eAdapters().add((AdapterImpl) (type = new ETypeImpl(classifier)));
		return type;
	}

	private static class ETypeImpl extends AdapterImpl implements EType {
		private final EClassifier classifier;

		ETypeImpl(EClassifier classifier) {
			this.classifier = classifier;
		}

		public boolean isAdapterForType(Object type) {
			return type == EType.class;
		}

		public EClassifier getEClassifier() {
			return classifier;
		}

		public String getName() {
			return ExtendedMetaData.INSTANCE.getName(classifier);
		}

		public String getURI() {
			return classifier.getEPackage() == null ? null : classifier.getEPackage().getNsURI();
		}

		public Class getInstanceClass() {
			return classifier.getInstanceClass();
		}

		public boolean isInstance(Object object) {
			return classifier.isInstance(object);
		}

		public boolean isDataType() {
			return classifier instanceof EDataType;
		}

		/**
		 * Always false here, whereas an SDO Type tells whether it takes open content.
		 */
		public boolean isOpen() {
			return false;
		}

		public boolean isSequenced() {
			return classifier instanceof EClass && ExtendedMetaData.INSTANCE.getMixedFeature((EClass) classifier) != null;
		}

		public boolean isAbstract() {
			return classifier instanceof EClass && ((EClass) classifier).isAbstract();
		}

		public List getBaseTypes() {
			List result = new ArrayList();
			if (classifier instanceof EClass)
				for (Iterator i = ((EClass) classifier).getESuperTypes().iterator(); i.hasNext();)
					result.add(eINSTANCE.getType((EClassifier) i.next()));
			return result;
		}

		/**
		 * Empty here, whereas an SDO Type lists its alias names.
		 */
		public List getAliasNames() {
			return Collections.EMPTY_LIST;
		}

		public List getInstanceProperties() {
			return Collections.EMPTY_LIST;
		}

		/**
		 * This and the next three methods throw here, whereas an SDO Type lists its properties,
		 * finds one by name and reads instance property values.
		 */
		public List getProperties() {
			throw new UnsupportedOperationException("SDO properties");
		}

		public List getDeclaredProperties() {
			throw new UnsupportedOperationException("SDO properties");
		}

		public Property getProperty(String name) {
			throw new UnsupportedOperationException("SDO properties");
		}

		public Object get(Property property) {
			throw new UnsupportedOperationException("SDO properties");
		}
	}
}
