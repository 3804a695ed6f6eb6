package com.ibm.ws.sca.deploy.builder.util;

import com.ibm.wbit.index.IIndexManager;
import com.ibm.wbit.index.internal.ErrorUtils;
import com.ibm.wbit.index.search.Field;
import com.ibm.wbit.index.search.IndexEntryInfo;
import com.ibm.wbit.index.search.filter.ISearchFilter;
import com.ibm.wbit.index.search.token.ElementRefToken;
import com.ibm.wbit.index.search.token.FileRefToken;
import com.ibm.wbit.index.util.Properties;
import com.ibm.wbit.index.util.QNamePair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Implements ISearchFilter for filtering search results to only results which match SCA reference
 * types stored as properties or element references on the index tokens for a referenced file.
 */
public class SCARefTypeSearchFilter implements ISearchFilter {
	
	public static final String COPYRIGHT = "\u00a9 Copyright Sample Vendor 2007.";
	
	/*
	 * Possible values for the SCA reference type 
	 * If adding a new type, be sure to update the ALL_PROPERTY_REFTYPES or ALL_ELEMENT_REFTYPES array.
	 */
	public static final String SCA_REFTYPE_KIND_WSDL_INTERFACE = "wsdlInterface";		// $NON-NLS-1$
	public static final String SCA_REFTYPE_KIND_JAVA_INTERFACE = "javaInterface";		// $NON-NLS-1$
	public static final String SCA_REFTYPE_KIND_WIRE_TARGET = "wireTarget";				// $NON-NLS-1$
	public static final String SCA_REFTYPE_KIND_SCA_IMPORT_BINDING = "scaImportBinding";// $NON-NLS-1$
	public static final String SCA_REFTYPE_KIND_EIS_IMPORT_BINDING = "eisImportBinding";// $NON-NLS-1$
	public static final String SCA_REFTYPE_KIND_EIS_EXPORT_BINDING = "eisExportBinding";// $NON-NLS-1$
	public static final String SCA_REFTYPE_KIND_JMS_IMPORT_BINDING = "jmsImportBinding";// $NON-NLS-1$
	public static final String SCA_REFTYPE_KIND_JMS_EXPORT_BINDING = "jmsExportBinding";// $NON-NLS-1$
	public static final String SCA_REFTYPE_KIND_WEBSERVICE_IMPORT_BINDING = "webserviceImportBinding";	// $NON-NLS-1$
	public static final String SCA_REFTYPE_KIND_WEBSERVICE_EXPORT_BINDING = "webserviceExportBinding";	// $NON-NLS-1$

	/**
	 * Key looked up in the properties of both file ref tokens and element ref tokens, so one name
	 * serves both.
	 */
	private static final String SCA_REFTYPE_PROPERTY = "scaRefType";	// $NON-NLS-1$
	
	/* 
	 * All possible values for the SCA_REFTYPE_PROPERTY which are found as property tokens.
	 *
     * ***** NOTE ****
     * When adding a new property type, check the logic in accept() to make sure the new property type
     * will be returned and will match if necessary.
	 */
	private static final String[] ALL_PROPERTY_REFTYPES = {
		SCA_REFTYPE_KIND_WSDL_INTERFACE,
		SCA_REFTYPE_KIND_JAVA_INTERFACE,
		SCA_REFTYPE_KIND_WIRE_TARGET,
		SCA_REFTYPE_KIND_SCA_IMPORT_BINDING,
	};

	/*
	 * All possible values for the element reference SCA reference types which are found as
	 * element reference tokens.
	 * If adding a new type, be sure to update the corresponding source/target element types in
	 * ALL_ELEMENT_REF_TYPE_PAIRS below.
	 * NOTE: Each element reference type needs a corresponding SCA_REFTYPE_PROPERTY token because the
	 * adapter model source file content references will have parent element refs for the individual
	 * requires/provides elements but will not have a parent element ref for the entire SCA binding
	 * which is represented by the SCA_REFTYPE_PROPERTY token.  Because both the SCA_REFTYPE_PROPERTY
	 * and the element refs have to be checked, the SCA_REFTYPE_PROPERTY token is also checked and
	 * an additional property needs to be introduced for each new element ref type.
	 */
	private static final String[] ALL_ELEMENT_REFTYPES = {
		SCA_REFTYPE_KIND_EIS_IMPORT_BINDING,
		SCA_REFTYPE_KIND_EIS_EXPORT_BINDING,
		SCA_REFTYPE_KIND_JMS_IMPORT_BINDING,
		SCA_REFTYPE_KIND_JMS_EXPORT_BINDING,
		SCA_REFTYPE_KIND_WEBSERVICE_IMPORT_BINDING,
		SCA_REFTYPE_KIND_WEBSERVICE_EXPORT_BINDING,
	};
	
	/*
	 * Element reference types for SCA binding target artifact types
	 * used in ALL_ELEMENT_REF_TYPE_PAIRS below.
	 */
	private static final String WSDL_PORTTYPE_TYPE = "{http://schemas.xmlsoap.org/wsdl}portType";	// $NON-NLS-1$
	private static final String WSDL_SERVICE_TYPE = "{http://schemas.xmlsoap.org/wsdl}service";	// $NON-NLS-1$

	/*
	 * Source and target element reference types for each supported type of SCA binding target artifact
	 * used in ALL_ELEMENT_REF_TYPE_PAIRS below.
	 */
	private static final String EIS_IMPORT_BINDING_SOURCE_TYPE =
			"{http://www.ibm.com/xmlns/prod/websphere/scdl/eis/6.0.0}EISImport";	// $NON-NLS-1$
	/**
	 * EIS and JMS bindings target a WSDL portType, while web service bindings target a WSDL
	 * service.
	 */
	private static final String EIS_IMPORT_BINDING_TARGET_TYPE = WSDL_PORTTYPE_TYPE;
	
	private static final String EIS_EXPORT_BINDING_SOURCE_TYPE =
			"{http://www.ibm.com/xmlns/prod/websphere/scdl/eis/6.0.0}EISExport";	// $NON-NLS-1$
	private static final String EIS_EXPORT_BINDING_TARGET_TYPE = WSDL_PORTTYPE_TYPE;

	private static final String JMS_IMPORT_BINDING_SOURCE_TYPE =
			"{http://www.ibm.com/xmlns/prod/websphere/scdl/eis/6.0.0}JMSImport";	// $NON-NLS-1$
	private static final String JMS_IMPORT_BINDING_TARGET_TYPE = WSDL_PORTTYPE_TYPE;
	
	private static final String JMS_EXPORT_BINDING_SOURCE_TYPE =
			"{http://www.ibm.com/xmlns/prod/websphere/scdl/eis/6.0.0}JMSExport";	// $NON-NLS-1$
	private static final String JMS_EXPORT_BINDING_TARGET_TYPE = WSDL_PORTTYPE_TYPE;

	private static final String WEBSERVICE_IMPORT_BINDING_SOURCE_TYPE =
			"{com.ibm.wbit.ie}Import_with_WSBinding";	// $NON-NLS-1$
	private static final String WEBSERVICE_IMPORT_BINDING_TARGET_TYPE = WSDL_SERVICE_TYPE;

	private static final String WEBSERVICE_EXPORT_BINDING_SOURCE_TYPE =
			"{com.ibm.wbit.ie}Export_with_WSBinding";	// $NON-NLS-1$
	private static final String WEBSERVICE_EXPORT_BINDING_TARGET_TYPE = WSDL_SERVICE_TYPE;
	
    /*
     * ***** NOTE ****
     * When adding a new element ref type, check the logic in accept() to make sure the new type
     * will be returned and will match if necessary.
     * Check to see if the source/target element type is known predictably.
     * If yes and the source/target types are not yet listed in ALL_ELEMENT_REF_TYPE_PAIRS, add
     * an entry with the source/target type pair.
     * Otherwise, if the source/target element type is not known/predictable:
     * - it is ok to leave it out of the ALL_ELEMENT_REF_TYPE_PAIRS table
     * - isMatchingElementRef() must be updated as noted in the code and in javadoc comments. 
     */
	
	/*
	 * This table is an array of source element type and target element type pairs for the type of
	 * element refs which will match against an equivalent type of element ref token.  For example,
	 * the binding element ref for an EISImport has an EISImport source element and a WSDL portType
	 * target element, so the entry "EISImport"/"portType" is listed in this table.
	 * The index of each pair matches the index of its type in ALL_ELEMENT_REFTYPES.
	 */
	private static final String[][] ALL_ELEMENT_REF_TYPE_PAIRS = {
			{ EIS_IMPORT_BINDING_SOURCE_TYPE, EIS_IMPORT_BINDING_TARGET_TYPE },
			{ EIS_EXPORT_BINDING_SOURCE_TYPE, EIS_EXPORT_BINDING_TARGET_TYPE },
			{ JMS_IMPORT_BINDING_SOURCE_TYPE, JMS_IMPORT_BINDING_TARGET_TYPE },
			{ JMS_EXPORT_BINDING_SOURCE_TYPE, JMS_EXPORT_BINDING_TARGET_TYPE },
			{ WEBSERVICE_IMPORT_BINDING_SOURCE_TYPE, WEBSERVICE_IMPORT_BINDING_TARGET_TYPE },
			{ WEBSERVICE_EXPORT_BINDING_SOURCE_TYPE, WEBSERVICE_EXPORT_BINDING_TARGET_TYPE },
	};
	
	/**
	 * SCA ref types to filter on for properties stored directly on file token 
	 */
	private String[] fPropertyTypesToMatch = null;
	
	/**
	 * SCA ref types in form of Integer array index values into ALL_ELEMENT_REF_TYPE_PAIRS
	 */
	private Integer[] fElementRefTypesToMatch = null;
	
	/**
	 * Index token referenced file to filter on
	 */
	private IFile fReferencedFile = null;
	
	/**
	 * Constructor for the given referenced file without any reference types to match.
	 */
	public SCARefTypeSearchFilter(IFile referencedFile) {
		this(referencedFile, new String[0]);
	}

	/**
	 * Constructor
	 * 
	 * @param referencedFile		index token referenced file to match on
	 * @param refTypesToMatch		array of SCA ref type names to match on
	 */
	public SCARefTypeSearchFilter(IFile referencedFile, String[] refTypesToMatch) {
		ErrorUtils.assertNotNull(referencedFile, "referencedFile");	// $NON-NLS-1$
		fReferencedFile = referencedFile;
		// Sorts the given names into the two match lists. The referenced file itself is fixed
		// after construction.
		setReferenceTypes(refTypesToMatch);
	}
	
	/**
	 * Set SCA reference types to match
	 * @param refTypesToMatch		Array of SCA ref types to match (not null)
	 */
	public void setReferenceTypes(String[] refTypesToMatch) {
		// Every name goes to at most one list. Names found in neither known array are dropped
		// silently, and duplicates are kept.
		ErrorUtils.assertNotNull(refTypesToMatch, "refTypesToMatch");	// $NON-NLS-1$
		
		List propertyList = new ArrayList();
		List elemTypeList = new ArrayList();
		
		int maxPropertyCount = ALL_PROPERTY_REFTYPES.length;
		int maxElemTypeCount = ALL_ELEMENT_REFTYPES.length;
		int maxCount = refTypesToMatch.length;
		for (int i = 0; i < maxCount; i++) {
			boolean added = false;
			String refType = refTypesToMatch[i];
			for (int j = 0; j < maxPropertyCount; j++) {
				if (ALL_PROPERTY_REFTYPES[j].equals(refType)) {
					propertyList.add(refType);
					added = true;
					break;
				}
			}
			// Property names are tried first, so a name listed in both arrays would only ever be
			// matched as a property.
			if (!added) {
				for (int j = 0; j < maxElemTypeCount; j++) {
					if (ALL_ELEMENT_REFTYPES[j].equals(refType)) {
						// Stores the position in ALL_ELEMENT_REFTYPES, which is also used as the
						// row in ALL_ELEMENT_REF_TYPE_PAIRS. For example, "jmsImportBinding"
						// becomes 2, which selects {JMSImport, portType}. Both arrays must stay
						// the same length and order.
						elemTypeList.add(new Integer(j));
						break;
					}
				}
			}
		}
		// Both arrays are replaced on each call and may be empty. If both are empty, accept()
		// returns false for every entry.
		fPropertyTypesToMatch = (String[]) propertyList.toArray(new String[propertyList.size()]);
		fElementRefTypesToMatch = (Integer[]) elemTypeList.toArray(new Integer[elemTypeList.size()]);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.wbit.index.search.filter.ISearchFilter#accept(com.ibm.wbit.index.search.IndexEntryInfo)
	 */
	public boolean accept(IndexEntryInfo searchMatch) {
		
		boolean accepted = false;
		
		// File references are only resolved when property types are being matched.
		boolean checkProperties = fPropertyTypesToMatch.length > 0;
		if (checkProperties) {
			Field fileRefsField = searchMatch.getField("com.ibm.wbit.index.references.fileRefs");	// $NON-NLS-1$
			if (fileRefsField != null) {
				String[] tokens = fileRefsField.value;
				IIndexManager indexManager = IIndexManager.INSTANCE;
				int maxCount = tokens.length;
				for (int i = 0; i < maxCount && !accepted; i++) {
					String token = tokens[i];
					FileRefToken fileRefToken = new FileRefToken(token);
					// Resolves each file ref relative to the file of the search match. Only refs
					// that land on the filter's file have their properties checked.
					IFile referencedFile = indexManager.resolveFileReference(
							searchMatch.getFile(), fileRefToken.getReferenceType(),
							fileRefToken.getReferenceValue());
					// The filter's file is on the left because the constructor asserts it
					// non-null, so a reference that does not resolve simply fails to match.
					if (fReferencedFile.equals(referencedFile)) {
						Properties properties = fileRefToken.getProperties();
						String propertyValue = properties.getValue(SCA_REFTYPE_PROPERTY);
						if (propertyValue != null) {
							accepted = isMatchingPropertyType(propertyValue);
						}
					}
				}
			}
		}
		
		boolean checkElements = fElementRefTypesToMatch.length > 0;
		// Element refs are scanned even when only property types are wanted. Their tokens can
		// carry the scaRefType property too. Element ref tokens are not checked against the
		// filter's file.
		if (!accepted && (checkProperties || checkElements)) {
			Field elementRefsField = searchMatch.getField("com.ibm.wbit.index.references.elementRefs");	// $NON-NLS-1$
			if (elementRefsField != null) {
				String[] tokens = elementRefsField.value;
				int maxCount = tokens.length;
				for (int i = 0; i < maxCount && !accepted; i++) {
					String token = tokens[i];
					ElementRefToken elementRefToken = new ElementRefToken(token);
					if (checkProperties) {
						Properties properties = elementRefToken.getProperties();
						String propertyValue = properties.getValue(SCA_REFTYPE_PROPERTY);
						if (propertyValue != null) {
							accepted = isMatchingPropertyType(propertyValue);
						}
					}
					// A pair match needs both source and target QNames. Tokens lacking either one
					// are skipped.
					if (!accepted && checkElements) {
						QNamePair sourceElement = elementRefToken.getSourceElementQNames();
						QNamePair targetElement = elementRefToken.getTargetElementQNames();
						if (sourceElement != null && targetElement != null) {
							// Compared as strings against the "{namespace}localName" constants, so
							// the string form must match them exactly.
							String sourceElementType = sourceElement.type.toString();
							String targetElementType = targetElement.type.toString();
							accepted = isMatchingElementRef(sourceElementType, targetElementType);
						}
					}
				}
			}
		}
		
		// True as soon as any single token matches, through either path. Later tokens are not
		// examined.
		return accepted;
	}
	
	/**
	 * Check if property value matches the value of a property type filter
	 * @param propertyValue		value of scaRefType property to check matching
	 * @return true if propertyValue is the value of a property type filter
	 */
	private boolean isMatchingPropertyType(String propertyValue) {
		boolean matchFound = false;
		int maxCount = fPropertyTypesToMatch.length;
		for (int i = 0; i < maxCount; i++) {
			// The filter value is on the left, so a null propertyValue would just not match.
			if (fPropertyTypesToMatch[i].equals(propertyValue)) {
				matchFound = true;
				break;
			}
		}
		return matchFound;
	}

	/**
	 * Check if provided source/target element types match those of an element ref type filter.
	 * If checking for a new [binding] element ref type where the source or target element type
	 * is NOT known for an unpredictable type of artifact, then the code explicitly needs to be
	 * modified such that an appropriate match is guaranteed to occur for either source or target
	 * element. 
	 * Need to do this because we cannot otherwise use a wildcard match since this filter could
	 * be used along with a consumer filter which would then match on a token which should be 
	 * excluded by this filter if the source element types did not match.
	 * 
	 * @param sourceElementType	 source element type to check match
	 * @param targetElementType  target element type to check match
	 * @return true if both the source element type and the target element type match the
	 * corresponding source/target element types found within an element ref type filter.
	 */
	private boolean isMatchingElementRef(String sourceElementType, String targetElementType) {
		boolean matchFound = false;
		int maxCount = fElementRefTypesToMatch.length;
		for (int i = 0; i < maxCount; i++) {
			int arrayIndex = fElementRefTypesToMatch[i].intValue();
			// The index always comes from setReferenceTypes, so it is in range while the two
			// tables stay aligned.
			String[] elementRefTypes = ALL_ELEMENT_REF_TYPE_PAIRS[arrayIndex];
			// the following check must be updated, as noted in javadoc comment, when
			// checking for a new unpredictable element ref type
			if (elementRefTypes[0].equals(sourceElementType) &&
				elementRefTypes[1].equals(targetElementType)) {
				matchFound = true;
				break;
			}
		}
		return matchFound;
	}

}
