/* Stand-in for the SCA runtime's XML name utility (called members only). */
package com.ibm.ws.sca.internal.scdl.wsdl.impl;

public class XMLTypeUtil {

	public static final XMLTypeUtil INSTANCE = new XMLTypeUtil();

	/**
	 * A Java-style name for an XML name: characters that cannot be in a name are dropped and the
	 * letter after each is upper-cased ("order-line.id" gives "orderLineId"); the first letter is
	 * upper-cased when upperFirst, else lower-cased; a name starting with a digit gets a '_'.
	 */
	public String getValidNameFromXMLName(String name, boolean upperFirst) {
		StringBuffer result = new StringBuffer();
		boolean upper = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isJavaIdentifierPart(c)) {
				upper = true;
			} else {
				if (result.length() == 0)
					c = upperFirst ? Character.toUpperCase(c) : Character.toLowerCase(c);
				else if (upper)
					c = Character.toUpperCase(c);
				result.append(c);
				upper = false;
			}
		}
		if (result.length() == 0 || !Character.isJavaIdentifierStart(result.charAt(0)))
			result.insert(0, '_');
		return result.toString();
	}
}
