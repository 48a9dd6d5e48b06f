/*
 * Builds the shared JAXB context the same way as the default resolver, scanning the same DTO
 * classes and caching the result. The difference is that it passes a property map to
 * JAXBContext.newInstance, holding a single vendor-specific optimization-level key.
 */
package com.dradenor.suite.modules.restws.core.ext;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.ext.Provider;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

@Provider
public class WasJaxbContextResolver extends DefaultJaxbContextResolver {
    // ~ Static fields/initializers
    // ====================================================================================================================

    private static final String WEB_SPHERE_JAXB_OPTIMIZATION_LEVEL = "com.ibm.xml.xlxp.jaxb.opti.level";
    private static final Map<String, Object> jaxbContextInitializationProperties = new HashMap<String, Object>();

    static {
        // Filled once when the class loads; the value is boxed to an Integer, and the static map
        // is shared by every instance.
        jaxbContextInitializationProperties.put(WEB_SPHERE_JAXB_OPTIMIZATION_LEVEL, 0);
    }

    // ~ Methods
    // ===========================================================================================================================
    @Override
    protected JAXBContext intstantinateJaxbContext(Class[] classesToBeBound) throws JAXBException {
        return JAXBContext.newInstance(classesToBeBound, jaxbContextInitializationProperties);
    }
}
