// Stand-in for the SCA runtime's service provider registry: factories registered in order; a
// service is the first non-null instance a factory of its type makes.
package com.ibm.wsspi.sca.extensions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceProviderRegistry {
    public interface ServiceFactory {
        /** A new or shared service instance, or null when this provider cannot serve. */
        Object createInstance();

        Class getServiceType();
    }

    private static final List factories = new ArrayList();

    public static synchronized void register(ServiceFactory factory) {
        factories.add(factory);
    }

    public static synchronized Object createService(Class type) {
        for (Iterator i = factories.iterator(); i.hasNext();) {
            ServiceFactory factory = (ServiceFactory) i.next();
            if (type.equals(factory.getServiceType())) {
                Object service = factory.createInstance();
                if (service != null)
                    return service;
            }
        }
        return null;
    }
}
