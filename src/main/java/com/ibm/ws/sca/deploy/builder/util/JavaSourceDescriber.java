package com.ibm.ws.sca.deploy.builder.util;

import java.io.InputStream;
import java.io.Reader;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.ITextContentDescriber;

/**
 * Describes every Java source file as content type com.ibm.ws.sca.deploy.java, the type the
 * builders read Java sources by. Without a describer that finds its content valid, the platform
 * prefers the more general base type JDT declares for the same file extension.
 */
public class JavaSourceDescriber implements ITextContentDescriber {
  public int describe(InputStream contents, IContentDescription description) {
    return VALID;
  }

  public int describe(Reader contents, IContentDescription description) {
    return VALID;
  }

  public QualifiedName[] getSupportedOptions() {
    return new QualifiedName[0];
  }
}
