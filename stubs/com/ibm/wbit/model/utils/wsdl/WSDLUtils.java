// Stands in for the host IDE's WSDL utilities: whether an operation follows the document/literal wrapped style.
package com.ibm.wbit.model.utils.wsdl;

import java.util.List;

import javax.wsdl.Message;
import javax.wsdl.Part;

import com.ibm.etools.wsdl.Operation;

public class WSDLUtils {

	/** An answer of a style check. */
	public static final class Compliance {
		private final String name;

		private Compliance(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	public static final Compliance YES = new Compliance("yes");
	public static final Compliance NO = new Compliance("no");

	/** YES when the input message has exactly one part, an element named like the operation. */
	public static Compliance isDocLitWrapped(Operation operation) {
		Message input = operation.getInput() != null ? operation.getInput().getMessage() : null;
		List parts = input != null ? input.getOrderedParts(null) : null;
		if (parts == null || parts.size() != 1) return NO;
		Part part = (Part) parts.get(0);
		return part.getElementName() != null && part.getElementName().getLocalPart().equals(operation.getName()) ? YES : NO;
	}
}
