// Stand-in for the SCA runtime's client API ticket of an asynchronous request: the generated async
// interfaces name the type alone.
package com.ibm.websphere.sca;

public interface Ticket {
}
