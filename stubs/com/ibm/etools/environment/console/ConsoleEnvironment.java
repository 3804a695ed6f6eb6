// Stand-in for the host IDE's command environment of tools run outside the user interface.
package com.ibm.etools.environment.console;

import com.ibm.etools.environment.common.Environment;

public class ConsoleEnvironment implements Environment {
}
