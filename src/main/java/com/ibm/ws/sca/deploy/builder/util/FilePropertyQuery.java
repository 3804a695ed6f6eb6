package com.ibm.ws.sca.deploy.builder.util;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * This class is responsible for storing and retreiving property information
 * about the file's workspace resource. In particular, there are methods
 * for storing and querying indexed file reference properties for the file.
 */
public class FilePropertyQuery {
    public final static String  COPYRIGHT =
        "\u00a9 Copyright IBM Corporation 2004, 2006, 2007."; 
    
    public static FilePropertyQuery INSTANCE = new FilePropertyQuery();
    
    private static final String INDEX_PROPERTY_FILEREF = "fileReference";
    private static final String INDEX_PROPERTY_FILEREF_INDEX_COUNT = "fileReferenceIndexCount";
    
    /**
     * Remove any existing file reference properties and store new ones
     * for the specified file.
     */
    public void storeFileProperties(IFile file, String[] fileRefs, String qualifier) {
        // Store each file reference under its own index.
        int maxFileRefs = fileRefs.length;
        
        // Entry i is stored as "fileReference" + i under the given qualifier. A failed write is
        // logged and the remaining entries are still written.
        for (int i = 0; i < maxFileRefs; i++) {
            try {
                file.setPersistentProperty(new QualifiedName(qualifier, 
                                                             INDEX_PROPERTY_FILEREF + i), 
                                                             fileRefs[i]);
            }
            catch (CoreException exc) {
                Logger.write("storeFileRefProperty", exc);
            }
        }
        
        // Remove unused values as promised.
        cleanUpFileProperties(maxFileRefs, file, qualifier);
        
        // Store the new fileReference index count.
        if (maxFileRefs > 0) {
            // The count is written only after cleanup, because cleanup reads the previous count to
            // know how far stale entries reach. For example, with 5 refs stored before (count "5")
            // and 2 now, entries 0 and 1 are overwritten, cleanup clears 2 through 5, and then the
            // count becomes "2". With no refs, nothing is written here, since cleanup from index 0
            // has already removed the count.
            try {
                file.setPersistentProperty(new QualifiedName(qualifier, 
                                                             INDEX_PROPERTY_FILEREF_INDEX_COUNT), 
                                                             String.valueOf(maxFileRefs));
            }
            catch (CoreException exc) {
                Logger.write("storeFileRefProperty", exc);
            }
        }
    }
    
    /**
     * This will remove properties from the file's dependency index starting at 
     * firstIndex and continuing up to the current max dependency index.
     * Since property lookups are done iteratively through all indices up to the
     * count value, it is imperative that unused values be removed.
     */
    private void cleanUpFileProperties(int firstIndex, IFile file, String qualifier) {
        // A missing file has no properties to clear.
        if (!file.exists())
            return;
        
        // Get current end point. 
        int count = -1;
        try {
            String countString = file.getPersistentProperty(new QualifiedName(qualifier, 
                    INDEX_PROPERTY_FILEREF_INDEX_COUNT));
                
            if (countString != null)
                count = Integer.valueOf(countString).intValue();
        }
        catch (NumberFormatException exc) {
            // There was a problem interpretting stored property value.
            Logger.write("cleanUpFileRefProperty", exc);
            // An unreadable count stops cleanup and leaves older entries from firstIndex onward in
            // place.
            return;
        }
        catch (CoreException exc) {
            Logger.write("cleanUpFileRefProperty", exc);
            return;
        }
        
        // Clean up values up to previously set count value.
        for (int i = firstIndex; i <= count; i++) {
            // This runs from firstIndex to the stored count inclusive, and a null value removes
            // the property. With no stored count, count stays -1 and nothing is removed.
            try { 
                file.setPersistentProperty(new QualifiedName(qualifier, 
                                        INDEX_PROPERTY_FILEREF + i), 
                                        null);
            }
            catch (CoreException exc) {
                Logger.write("cleanUpFileRefProperty", exc);
            }
        }
        
        // If we're deleting everything, remove the count too.
        if (firstIndex == 0) {
            try {
                file.setPersistentProperty(new QualifiedName(qualifier,
                        INDEX_PROPERTY_FILEREF_INDEX_COUNT),
                        null);
            }
            catch (CoreException exc) {
                Logger.write("cleanUpFileRefProperty", exc);
            }
        }
    }
    
    /**
     * This iterates, under the guidance of the count index property, looking up
     * file ref symbols and adding them to a list, which is then returned as an array. 
     */
    public Object[] queryFileProperties(IFile file, String qualifier) {
        // Get current max index value
        int count = -1;
        ArrayList fileRefs = new ArrayList();
        try {
            String countString = file.getPersistentProperty(new QualifiedName(qualifier, 
                                                    INDEX_PROPERTY_FILEREF_INDEX_COUNT));
            
            if (countString != null)
                count = Integer.valueOf(countString).intValue();
        }
        // If the count can't be read, no file refs are looked up.
        catch (NumberFormatException exc) {
        }
        catch (CoreException exc) {
        }
        
        // Aquire fileRefs
        boolean foundAll = false;
        // Indices 0 through count inclusive are read. Without a readable count, count stays -1 and
        // the result is empty.
        for (int i = 0; !foundAll && i <= count ; i++) {
            String current = null;
            try {
                current = file.getPersistentProperty(new QualifiedName(qualifier, 
                                                            INDEX_PROPERTY_FILEREF + i));
            }
            catch (CoreException exc) {
                Logger.write("queryFileRefProperties", exc);
            }
            // Missing or unreadable entries are skipped, so the array can be shorter than the
            // count.
            if (current != null) {
                fileRefs.add(current);
            }
        }
        
        return fileRefs.toArray();
    }
    
}
