/* Stand-in for the SCA runtime's Java type utility (called members only). */
package com.ibm.ws.sca.scdl.java.impl;

public class JavaTypeUtil {

	public static final JavaTypeUtil INSTANCE = new JavaTypeUtil();

	private static final Class[] PRIMITIVES = { boolean.class, byte.class, char.class, short.class, int.class,
			long.class, float.class, double.class, void.class };

	/** The primitive class of that name ("int", "void"...), else null. */
	public Class getJavaPrimitiveClass(String name) {
		for (int i = 0; i < PRIMITIVES.length; i++)
			if (PRIMITIVES[i].getName().equals(name))
				return PRIMITIVES[i];
		return null;
	}
}
