/* Stand-in for the SCA runtime's SCDL model implementation class ImportBindingImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.ImportBinding;

/** Also the object of every import binding class that has no implementation of its own. */
public class ImportBindingImpl extends ModelObjectImpl implements ImportBinding {
}
