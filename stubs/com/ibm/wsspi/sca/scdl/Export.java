/* Stand-in for the SCA runtime's SCDL model interface Export (called members only). */
package com.ibm.wsspi.sca.scdl;

public interface Export extends Part {
	ExportBinding getBinding();

	String getTargetName();

	void setTargetName(String targetName);

	Port getTargetPort();

	void setTargetPort(Port targetPort);
}
