// Stands in for the host IDE's WSDL lookups: the service or port type a QName names, found by the Resolver.
package com.ibm.wbit.model.resolver;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.resource.Resource;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.PortType;
import com.ibm.etools.wsdl.Service;

public class WSDLResolverUtil {

	public static Service getService(Object qname, Object context) {
		return (Service) Resolver.getResolver(context).resolve(qname, new DefinitionResolver(Service.class));
	}

	public static PortType getPortType(Object qname, Object context) {
		return (PortType) Resolver.getResolver(context).resolve(qname, new DefinitionResolver(PortType.class));
	}

	/** Finds an object of one kind by QName among the contents of a WSDL definition. */
	private static class DefinitionResolver implements Resolver.ReferenceResolver {
		private final Class kind;

		DefinitionResolver(Class kind) {
			this.kind = kind;
		}

		public Object resolve(Resource context, String namespace, String localPart) {
			Object root = context.getContents().isEmpty() ? null : context.getContents().get(0);
			if (!(root instanceof Definition)) return null;
			QName qname = new QName(namespace, localPart);
			for (Iterator i = ((Definition) root).eContents().iterator(); i.hasNext(); ) {
				Object o = i.next();
				QName name = o instanceof Service ? ((Service) o).getQName() : o instanceof PortType ? ((PortType) o).getQName() : null;
				if (kind.isInstance(o) && qname.equals(name)) return o;
			}
			return null;
		}

		public String getArtifactType() {
			return "wsdl";
		}
	}
}
