/* Stand-in for the SCA runtime's SCDL model implementation class ExportImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.ExportBinding;
import com.ibm.wsspi.sca.scdl.Port;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

public class ExportImpl extends PartImpl implements Export {

	public ExportImpl() {
		eSetClass(SCDLPackage.eINSTANCE.getExport());
	}

	public ExportBinding getBinding() {
		return (ExportBinding) get("binding");
	}

	public String getTargetName() {
		return (String) get("targetName");
	}

	public void setTargetName(String newTargetName) {
		set("targetName", newTargetName);
	}

	public Port getTargetPort() {
		return getTargetPortGen();
	}

	/** The target port as stored (not saved in the document). */
	public Port getTargetPortGen() {
		return (Port) get("targetPort");
	}

	public void setTargetPort(Port newTargetPort) {
		set("targetPort", newTargetPort);
	}
}
