// Stand-in for the host IDE's validation task list: the markers validators add carry the
// validator's id, and removeAllTasks deletes those of the given validators.
package com.ibm.etools.validate.internal.util;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class TaskListUtility {
    /** The marker attribute naming the validator that added a marker. */
    public static final String VALIDATOR_ID = "validatorId";

    /** Deletes the markers of any type on the resource that one of the validators added. */
    public static void removeAllTasks(IResource resource, String[] validatorIds) {
        try {
            IMarker[] markers = resource.findMarkers(null, true, IResource.DEPTH_ZERO);
            for (int i = 0; i < markers.length; i++) {
                Object id = markers[i].getAttribute(VALIDATOR_ID);
                for (int j = 0; j < validatorIds.length; j++) {
                    if (validatorIds[j].equals(id))
                        markers[i].delete();
                }
            }
        } catch (CoreException e) {
            // a resource that is gone has no markers
        }
    }
}
