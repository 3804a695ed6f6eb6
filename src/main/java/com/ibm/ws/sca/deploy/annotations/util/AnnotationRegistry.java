package com.ibm.ws.sca.deploy.annotations.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The tag vocabularies the annotation builders read: each class of a registered package names the
 * Javadoc tag <package nsPrefix>.<class name>.
 */
public class AnnotationRegistry {
	public static final AnnotationRegistry INSTANCE = new AnnotationRegistry();

	private final Map tags = new HashMap();

	public void registerEPackage(EPackage ePackage) {
		for (Iterator i = ePackage.getEClassifiers().iterator(); i.hasNext();) {
			Object classifier = i.next();
			if (classifier instanceof EClass) {
				tags.put(ePackage.getNsPrefix() + "." + ((EClass) classifier).getName(), classifier);
			}
		}
	}

	/** The class a tag name (without its '@') stands for, or null for an unknown tag. */
	public EClass getEClass(String tagName) {
		return (EClass) tags.get(tagName);
	}
}
