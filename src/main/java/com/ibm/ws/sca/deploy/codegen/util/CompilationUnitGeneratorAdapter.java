/*
 * Gives code-generation templates helpers that print values, lists, setter calls and casts as Java
 * source text, plus access to one Java compilation unit. printCast joins printCastPrefix and
 * printCastPostfix around an expression, so those two must agree case by case. setCompilationUnit
 * sets the three shared fields, and getClazz, getPackaje, getInterfaces and findType read what it
 * sets, so it has to run first. getUserCode pulls hand-written text out of existing member source,
 * and most static methods just forward to ResourceUtil.INSTANCE.
 */
package com.ibm.ws.sca.deploy.codegen.util;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public class CompilationUnitGeneratorAdapter {

	private static final Log log =
		LogFactory.getLog(CompilationUnitGeneratorAdapter.class);
	
	protected ICompilationUnit compilationUnit;
	protected IType clazz;
	protected IPackageFragment packaje;
	
	public IPackageFragment getPackaje() { return packaje; }
	public IType getClazz() { return clazz; }

	/**
	 * A List is printed element by element and recursively, then comma-joined without brackets, so
	 * ["a", 5] gives "a", "5"; any other value is wrapped in double quotes, and null returns null.
	 */
	public String printString(Object object) {
		if (object instanceof List) {
			List list = (List)object;
			List slist = new ArrayList();
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				slist.add(printString(iterator.next()));
			}
			return printList(slist);
		}
		return object != null ? '\"' + object.toString() + '\"' : null;
	}
	
	/**
	 * Each element goes through StringBuffer.append(Object), so a null element prints as null; an
	 * empty list gives the empty string, and separators go only between elements.
	 */
	public String printList(List list) {
		StringBuffer buffer = new StringBuffer();
		
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			
			buffer.append(iterator.next());
		
			if (iterator.hasNext()) {
				buffer.append(", ");
			}
			
		}
		
		return buffer.toString();
	}
	
	/**
	 * Only the first character is upper-cased: name "size" with value 3 gives setSize(3), and with
	 * value "big" gives setSize("big"). Non-String values, null included, print through
	 * String.valueOf, and an empty name makes substring(0, 1) throw.
	 */
	public String printSetCall(Object name, Object value) {
		String sname = name.toString();
		sname = sname.substring(0, 1).toUpperCase() + sname.substring(1);
		String svalue = 
			value instanceof String ? printString(value) : String.valueOf(value);
		return "set" + sname + "(" + svalue + ")";
	}
	
	public String capitalize(Object name) {
		String sname = name.toString();
		sname = sname.substring(0, 1).toUpperCase() + sname.substring(1);
		return sname;
	}
	
	public String printCast(String requiredType, String declaredType, String expression) {
		return printCastPrefix(requiredType, declaredType) 
				+ expression
				+ printCastPostfix(requiredType, declaredType);
	}
	
	/**
	 * Prefix and postfix must take the same branch, so a change to one needs the same change to
	 * the other. A primitive required from an object is unwrapped: required "int", declared
	 * "Object", expression "v" gives "((W)v).intValue()", with W from getWrapperType("int"). An
	 * object required from a primitive is wrapped with new in the primitive's wrapper. Otherwise a plain cast is used only
	 * when the two names differ.
	 */
	public String printCastPrefix(String requiredType, String declaredType) {
		
		Map primitiveTypes = ResourceUtil.INSTANCE.getPrimitiveTypes();
		
		if (primitiveTypes.containsKey(requiredType)) {
			if (!primitiveTypes.containsKey(declaredType)) {
				String wrapperType = getWrapperType(requiredType);
				return "((" + wrapperType + ")";			
			}
		} 
		
		else if (primitiveTypes.containsKey(declaredType)) {
			return "new " + getWrapperType(declaredType) + "(";
		}
		
		// Reached when both types are primitive or neither is: required "long" from declared "int"
		// gives "(long)", and equal names need no cast at all.
		if (!declaredType.equals(requiredType)) {
			return  "(" + requiredType + ")";
		}
		
		return "";
	}
	
	public String printCastPostfix(String requiredType, String declaredType) {
		
		Map primitiveTypes = ResourceUtil.INSTANCE.getPrimitiveTypes();
		
		// Mirrors printCastPrefix: required "int" from declared "Object" closes with
		// ").intValue()", building the unwrap method name from the primitive name.
		if (primitiveTypes.containsKey(requiredType)) {
			if (!primitiveTypes.containsKey(declaredType)) {
				return ")." + requiredType + "Value()";
			}
		} 
		
		else if (primitiveTypes.containsKey(declaredType)) {
			// Closes the constructor call opened by "new W(".
			return ")";
		}
		
		return "";
	}
	
	public void setCompilationUnit(ICompilationUnit u) {
		this.compilationUnit = u;
		
		// findPrimaryType gives the top-level type named after the file, or null; the fallback
		// strips the extension, so "Foo.java" gives a handle for type Foo. A name with no dot
		// makes lastIndexOf return -1 and substring throw.
		clazz = compilationUnit.findPrimaryType();
		if (clazz == null) {
			String className = compilationUnit.getElementName();
			className = className.substring(0, className.lastIndexOf('.'));
			clazz = compilationUnit.getType(className);
		}
		packaje = clazz.getPackageFragment();
	}
	
	public ICompilationUnit getCompilationUnit() {
		return compilationUnit;
	}
	
	// Returns the text between the "user code begin {key}" marker and the
	// "user code end" marker, without the trailing line break.
	public String getUserCode(IJavaElement context, String key) {
		// A context that is not an IMember, or source lacking either marker, yields the empty
		// string; only the first begin marker and the first end marker after it count.
		if (context instanceof IMember) {
			IMember member = (IMember)context;
			try {
				String source = member.getSource();
				String bseq = "// user code begin {" + key + "}";
				String eseq = "// user code end";
				int begin = source.indexOf(bseq);
				if (begin != -1) {
					begin += bseq.length();
					int end = source.indexOf(eseq, begin);
					if (end != -1) {
						// Worked case: "// user code begin {k}\n  x();\n  // user code end" gives
						// "\n  x();\n  ", and cutting at the last '\n' leaves "\n  x();", so the
						// newline after the begin marker stays. With \r\n endings the '\r' step
						// below removes the leftover carriage return.
						String userCode = source.substring(begin, end);
						end = userCode.lastIndexOf('\n');
						if (end != -1) {
							userCode = userCode.substring(0, end);
						}
						end = userCode.lastIndexOf('\r');
						if (end != -1) {
							userCode = userCode.substring(0, end);
						}
						return userCode;
					}
				}
			}
			catch (JavaModelException e) {
				// Logged through ffdc, then rethrown unchecked as an EMF WrappedException, so
				// callers see no checked exception.
				log.ffdc(e, getClass().getName(), "001");
				throw new WrappedException(e);
			}
		}
		return "";
	}
	
	public static IPackageFragmentRoot[] getPackageFragmentRoots(IResource r) {
		return ResourceUtil.INSTANCE.getPackageFragmentRoots(r);
	}
	
	public static String getWrapperType(String type) {
		return ResourceUtil.INSTANCE.getWrapperType(type);
	}
	
	/**
	 * Passes clazz, which stays null until setCompilationUnit has run; findType does the same.
	 */
	public List getInterfaces() {
		return ResourceUtil.INSTANCE.getInterfaces(clazz);
	}
	
	public static String getSignature(IMethod m) {
		return ResourceUtil.INSTANCE.getSignature(m); 			
	}
		
	public static List getParameterNames(IMethod m) {
		return ResourceUtil.INSTANCE.getParameterNames(m);
	}
	
	public static List getParameterTypes(IMethod m) {
		return ResourceUtil.INSTANCE.getParameterTypes(m);
	}
	
	public static List getExceptionTypes(IMethod m) {
		return ResourceUtil.INSTANCE.getExceptionTypes(m);
	}
	
	public static String getReturnType(IMethod m) {
		return ResourceUtil.INSTANCE.getReturnType(m);
	}
	
	public IType findType(String name) {
		return ResourceUtil.INSTANCE.findType(clazz, name);
	}
	
	public static IMethod findMethod(IType type, String methodSignature) {
		return ResourceUtil.INSTANCE.findMethod(type, methodSignature);
	}

	public static final String COPYRIGHT = "\u00a9 Copyright Example Corporation 2004, 2006, 2007.";
}
