// Stand-in for the host IDE's command environment, the context its tools (WSDL2Java) run in.
package com.ibm.etools.environment.common;

public interface Environment {
}
