/* Stand-in for the SCA runtime's SCDL model implementation class ImportImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.ImportBinding;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

public class ImportImpl extends PartImpl implements Import {

	public ImportImpl() {
		eSetClass(SCDLPackage.eINSTANCE.getImport());
	}

	public ImportBinding getBinding() {
		return (ImportBinding) get("binding");
	}
}
