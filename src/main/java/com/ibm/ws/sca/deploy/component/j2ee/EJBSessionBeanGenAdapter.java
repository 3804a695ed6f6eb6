package com.ibm.ws.sca.deploy.component.j2ee;

import com.ibm.ws.sca.deploy.codegen.util.CompilationUnitGeneratorAdapter;
import com.ibm.wsspi.sca.scdl.OperationType;

import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;

/**
 * Adapter passed to a template that generates a class for an SCA component. The class is named
 * after the component: a component named "folder/Name" of type "Export" gives the class
 * NameExport in package folder.
 */
public class EJBSessionBeanGenAdapter extends CompilationUnitGeneratorAdapter {

	/** A method of the generated class, from a Java method or an SCA operation type. */
	public static class MethodInfo {
		public String name;
		public String returnType = "void";
		public List parameterNames = new ArrayList();
		public List parameterTypes = new ArrayList();
		public List exceptionTypes = new ArrayList();

		public MethodInfo() {
		}

		public MethodInfo(IMethod method) {
			name = method.getElementName();
			returnType = getReturnType(method);
			parameterNames = getParameterNames(method);
			parameterTypes = getParameterTypes(method);
			exceptionTypes = getExceptionTypes(method);
		}

		/** The operation's input message is its one parameter, its output message the result. */
		public MethodInfo(OperationType op) {
			name = op.getName();
			if (op.getInputType() != null) {
				parameterNames.add("input");
				parameterTypes.add(javaName(op.getInputType()));
			}
			if (op.getOutputType() != null)
				returnType = javaName(op.getOutputType());
		}

		private static String javaName(Type type) {
			return type.getInstanceClass() != null ? type.getInstanceClass().getName() : "commonj.sdo.DataObject";
		}
	}

	public IJavaProject sourceJavaProject;
	public String packageName;
	public String className;
	/** The interface the generated class implements. */
	public String superInterfaceName;
	/** The MethodInfos of the generated class, in the order they were added, without repeats. */
	public Set methods = new LinkedHashSet();
	/** The template that writes the compilation unit; it has a generate(Object) method taking this adapter. */
	public Object jet;
	/** The unit of the interface the methods were read from. */
	public ICompilationUnit sourceCompilationUnit;

	public EJBSessionBeanGenAdapter(IJavaProject sourceProject, String componentType, String componentName) {
		this.sourceJavaProject = sourceProject;
		int slash = componentName.lastIndexOf('/');
		this.packageName = slash == -1 ? "" : componentName.substring(0, slash).replace('/', '.');
		this.className = componentName.substring(slash + 1) + componentType;
	}
}
