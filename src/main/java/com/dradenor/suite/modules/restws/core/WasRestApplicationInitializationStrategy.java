/*
 * Same initialization as the default strategy, except that it registers WasJaxbContextResolver as
 * the JAXB context resolver for WebSphere Application Server.
 */
package com.dradenor.suite.modules.restws.core;

import com.dradenor.suite.modules.restws.core.ext.WasJaxbContextResolver;

import javax.ws.rs.ext.ContextResolver;
import javax.xml.bind.JAXBContext;

/**
 * WebSphere Application Server specific REST service initialization strategy.
 * 
 * 
 */
public class WasRestApplicationInitializationStrategy extends DefaultRestApplicationInitializationStrategy {
    @Override
    protected Class<? extends ContextResolver<JAXBContext>> getJaxbContextResolverClass() {
        return WasJaxbContextResolver.class;
    }

}
