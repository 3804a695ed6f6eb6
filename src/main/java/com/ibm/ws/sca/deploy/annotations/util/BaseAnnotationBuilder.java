package com.ibm.ws.sca.deploy.annotations.util;

import com.ibm.ws.sca.deploy.builder.util.BaseIncrementalProjectBuilder;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.TagElement;
import org.eclipse.jdt.core.dom.TextElement;

/**
 * Base of the builders that read SCA tags from the Javadoc of Java sources. Building a file turns
 * each tag of its types that the AnnotationRegistry knows into an instance of the tag's class, with
 * each name="value" attribute of the tag set on the feature of that name; the objects are held, in
 * source order, in getAnnotationResource().
 */
public abstract class BaseAnnotationBuilder extends BaseIncrementalProjectBuilder {
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w.-]+)\\s*=\\s*\"([^\"]*)\"");

	private Resource annotationResource;

	public BaseAnnotationBuilder() {
		addContentType(Platform.getContentTypeManager().getContentType("com.ibm.ws.sca.deploy.java"));
	}

	/** The tag objects of the file last built. */
	public Resource getAnnotationResource() {
		return annotationResource;
	}

	protected void build(IResource resource, IResourceDelta delta, IProgressMonitor monitor) throws CoreException {
		annotationResource = new ResourceImpl(URI.createPlatformResourceURI(resource.getFullPath().toString(), true));
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(JavaCore.createCompilationUnitFrom((IFile) resource));
		CompilationUnit unit = (CompilationUnit) parser.createAST(monitor);
		for (Iterator types = unit.types().iterator(); types.hasNext();) {
			Javadoc javadoc = ((BodyDeclaration) types.next()).getJavadoc();
			if (javadoc == null) {
				continue;
			}
			for (Iterator tags = javadoc.tags().iterator(); tags.hasNext();) {
				TagElement tag = (TagElement) tags.next();
				EClass eClass = tag.getTagName() == null ? null : AnnotationRegistry.INSTANCE.getEClass(tag.getTagName().substring(1));
				if (eClass != null) {
					annotationResource.getContents().add(createTagObject(eClass, tag));
				}
			}
		}
	}

	private EObject createTagObject(EClass eClass, TagElement tag) {
		StringBuffer text = new StringBuffer();
		for (Iterator i = tag.fragments().iterator(); i.hasNext();) {
			ASTNode fragment = (ASTNode) i.next();
			text.append(fragment instanceof TextElement ? ((TextElement) fragment).getText() : fragment.toString()).append(' ');
		}
		EObject object = EcoreUtil.create(eClass);
		for (Matcher m = ATTRIBUTE.matcher(text); m.find();) {
			EStructuralFeature feature = eClass.getEStructuralFeature(m.group(1));
			// Attributes the tag's class has no feature for are left out.
			if (feature instanceof EAttribute) {
				object.eSet(feature, EcoreUtil.createFromString(((EAttribute) feature).getEAttributeType(), m.group(2)));
			}
		}
		return object;
	}
}
