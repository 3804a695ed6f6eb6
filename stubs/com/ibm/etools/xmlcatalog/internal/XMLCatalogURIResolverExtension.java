// Stands in for the host IDE's XML catalog: locations registered in the OASIS catalog files that the javax.xml.catalog.files setting names.
package com.ibm.etools.xmlcatalog.internal;

import javax.xml.catalog.Catalog;
import javax.xml.catalog.CatalogFeatures;
import javax.xml.catalog.CatalogManager;

public class XMLCatalogURIResolverExtension {

	/**
	 * The location registered for the namespace (a uri entry), else for the file name (a system
	 * entry); null when there is none or no catalog is set.
	 */
	public String resolve(Object file, String fileName, String namespace, String publicId) {
		if (System.getProperty(CatalogFeatures.Feature.FILES.getPropertyName()) == null) return null;
		Catalog catalog = CatalogManager.catalog(CatalogFeatures.builder().with(CatalogFeatures.Feature.RESOLVE, "continue").build());
		String location = namespace != null ? catalog.matchURI(namespace) : null;
		return location == null && fileName != null ? catalog.matchSystem(fileName) : location;
	}
}
