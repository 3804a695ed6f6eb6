/* Stand-in for the SCA runtime's SCDL model implementation class ExportBindingImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.ExportBinding;

/** Also the object of every export binding class that has no implementation of its own. */
public class ExportBindingImpl extends ModelObjectImpl implements ExportBinding {
}
