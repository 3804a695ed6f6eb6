// Stands in for the host IDE's EMF model of WSDL: the resource factory for *.wsdl; a load parses the document with wsdl4j and builds the model.
package com.ibm.etools.wsdl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.xml.sax.InputSource;

import com.ibm.wsdl.DefinitionImpl;
import com.ibm.wsdl.factory.WSDLFactoryImpl;
import com.ibm.wsdl.xml.WSDLReaderImpl;

public class WSDLResourceFactoryImpl extends ResourceFactoryImpl {

	/** Makes the parser build parts, operations, port types, imports and types of this model. */
	private static final WSDLFactory FACTORY = new WSDLFactoryImpl() {
		public javax.wsdl.Definition newDefinition() {
			javax.wsdl.Definition definition = new DefinitionImpl() {
				public javax.wsdl.Part createPart() { return new Part(); }
				public javax.wsdl.Operation createOperation() { return new Operation(); }
				public javax.wsdl.PortType createPortType() { return new PortType(); }
				public javax.wsdl.Import createImport() { return new Import(); }
				public javax.wsdl.Types createTypes() { return new Types(); }
			};
			definition.setExtensionRegistry(newPopulatedExtensionRegistry());
			return definition;
		}
	};

	public Resource createResource(URI uri) {
		return new ResourceImpl(uri) {
			protected void doLoad(InputStream inputStream, Map options) throws IOException {
				WSDLReaderImpl reader = new WSDLReaderImpl() {
					{ factory = FACTORY; }
				};
				reader.setFeature("javax.wsdl.verbose", false);
				// Inline schemas are left to org.eclipse.xsd, which resolves their imports itself.
				reader.setFeature("com.ibm.wsdl.parseXMLSchemas", false);
				try {
					Definition definition = new Definition(reader.readWSDL(getURI().toString(), new InputSource(inputStream)));
					getContents().add(definition);
					definition.buildSchemas();
				} catch (WSDLException e) {
					throw new IOWrappedException(e);
				}
			}
		};
	}
}
