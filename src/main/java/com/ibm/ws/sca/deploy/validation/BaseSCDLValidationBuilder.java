package com.ibm.ws.sca.deploy.validation;

import com.ibm.etools.validate.internal.util.TaskListUtility;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Base of the SCA document validation builders: reports problems as markers on resources.
 */
public class BaseSCDLValidationBuilder
{
   /**
    * Adds a marker of the given type to the resource with the message, the validator id (so that
    * TaskListUtility.removeAllTasks finds it), the URI of the object in error as its location and,
    * when not negative, the line number. The severity is the validators' own: 1 high (an error),
    * 2 normal (a warning), anything else low (an info).
    */
   public static void addTask(String validatorId, IResource resource, String markerType,
         String messageId, String targetObject, String message, int severity, String uri,
         String groupName, int lineNumber, int length) throws CoreException
   {
      IMarker marker = resource.createMarker(markerType);
      marker.setAttribute(IMarker.MESSAGE, message);
      marker.setAttribute(IMarker.SEVERITY, severity == 1 ? IMarker.SEVERITY_ERROR
            : severity == 2 ? IMarker.SEVERITY_WARNING : IMarker.SEVERITY_INFO);
      marker.setAttribute(TaskListUtility.VALIDATOR_ID, validatorId);
      marker.setAttribute(IMarker.LOCATION, uri);
      if (lineNumber >= 0)
      {
         marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
      }
   }
}
