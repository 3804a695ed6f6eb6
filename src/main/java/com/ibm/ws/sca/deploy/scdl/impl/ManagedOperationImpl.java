/*
 * Reads the operation type while keeping the containing resource's modified flag as it was before
 * the read.
 */
package com.ibm.ws.sca.deploy.scdl.impl;

import com.ibm.wsspi.sca.scdl.OperationType;
import com.ibm.wsspi.sca.scdl.impl.OperationImpl;

import org.eclipse.emf.ecore.resource.Resource;

public class ManagedOperationImpl extends OperationImpl {

	public static final String COPYRIGHT = "© Copyright Acme Systems 2004, 2006, 2007.";
	
	public OperationType getOperationType() {
		Resource r = eResource();
		boolean modified = false;
		
		if( r != null ){
			modified = r.isModified();
		}
		try{
			return super.getOperationType();
		}finally{
			if( r != null ){
				r.setModified(modified);
			}
		}
	}
	
}
