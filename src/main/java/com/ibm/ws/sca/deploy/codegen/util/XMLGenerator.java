package com.ibm.ws.sca.deploy.codegen.util;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes an XML file from a template (an object with a generate(Object) method, such as
 * EJBJarWebServiceJET). When the file exists and holds sections marked
 * <code>&lt;!-- begin-extension NAME --&gt;</code> ... <code>&lt;!-- end-extension NAME --&gt;</code>,
 * only those sections are replaced, each by the template's section of the same name, and the
 * rest of the file is kept. Otherwise the template's text becomes the file.
 */
public class XMLGenerator
{
   private static final Pattern SECTION = Pattern.compile(
         "<!--\\s*begin-extension\\s+(\\S+)\\s*-->.*?<!--\\s*end-extension\\s+\\1\\s*-->", Pattern.DOTALL);

   private final Object jet;

   public XMLGenerator(Object jet)
   {
      this.jet = jet;
   }

   public void generate(IFile file, Object adapter, IProgressMonitor progressMonitor) throws CoreException
   {
      progressMonitor.beginTask(file.getFullPath().toString(), 2);
      try
      {
         String text;
         try
         {
            text = (String) jet.getClass().getMethod("generate", new Class[] { Object.class }).invoke(jet, new Object[] { adapter });
         }
         catch (Exception e)
         {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new CoreException(new Status(IStatus.ERROR, "com.ibm.ws.sca.deploy", 0,
                  "Problem generating " + file.getFullPath() + ": " + cause, cause));
         }
         progressMonitor.worked(1);
         if (file.exists())
         {
            String old = ResourceUtil.INSTANCE.loadXMLFile(file);
            if (SECTION.matcher(old).find())
            {
               text = merge(old, text);
            }
            file.setContents(new ByteArrayInputStream(bytes(text)), true, true, null);
         }
         else
         {
            ResourceUtil.INSTANCE.createContainer(file.getParent());
            file.create(new ByteArrayInputStream(bytes(text)), true, null);
         }
         progressMonitor.worked(1);
      }
      finally
      {
         progressMonitor.done();
      }
   }

   /** The old text with each extension section the generated text also holds replaced by it. */
   private static String merge(String old, String generated)
   {
      StringBuffer result = new StringBuffer();
      Matcher matcher = SECTION.matcher(old);
      while (matcher.find())
      {
         String section = matcher.group();
         Matcher newSection = SECTION.matcher(generated);
         while (newSection.find())
         {
            if (newSection.group(1).equals(matcher.group(1)))
            {
               section = newSection.group();
               break;
            }
         }
         matcher.appendReplacement(result, Matcher.quoteReplacement(section));
      }
      matcher.appendTail(result);
      return result.toString();
   }

   private static byte[] bytes(String text)
   {
      return text.getBytes(StandardCharsets.UTF_8);
   }
}
