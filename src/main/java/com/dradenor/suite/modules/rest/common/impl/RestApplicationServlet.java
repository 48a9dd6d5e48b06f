/*
 * Extends Wink's RestServlet so that its JAX-RS Application comes from a Spring bean.
 * getApplication looks up the provider bean in the root web application context and wraps it in an
 * anonymous Application. The bean's sets then decide which resources and providers the servlet
 * serves.
 */
package com.dradenor.suite.modules.rest.common.impl;

import com.dradenor.suite.modules.rest.common.IRestApplicationConfigurationProvider;

import java.util.Set;

import javax.ws.rs.core.Application;

import org.apache.wink.server.internal.DeploymentConfiguration;
import org.apache.wink.server.internal.servlet.RestServlet;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Wink's servlet serving the REST application that an {@link IRestApplicationConfigurationProvider} bean of the root
 * context gathers from the modules' configurers; the init parameter {@value #PROVIDER_PARAM} names the bean.
 */
public class RestApplicationServlet extends RestServlet {

    private static final long serialVersionUID = 1L;

    public static final String PROVIDER_PARAM = "applicationConfigurationProvider";

    @Override
    protected Application getApplication(DeploymentConfiguration configuration) {
        // getRequiredWebApplicationContext throws when no root context is registered. getBean
        // throws when there is no bean of that name and type, so a misconfigured servlet fails
        // while it is being set up.
        final IRestApplicationConfigurationProvider provider = WebApplicationContextUtils
                .getRequiredWebApplicationContext(getServletContext())
                .getBean(getInitParameter(PROVIDER_PARAM), IRestApplicationConfigurationProvider.class);
        // The anonymous Application asks the provider on every call, so it returns whatever the
        // provider's sets hold at that moment.
        return new Application() {
            @Override
            public Set<Class<?>> getClasses() {
                return provider.getClasses();
            }

            @Override
            public Set<Object> getSingletons() {
                return provider.getSingletons();
            }
        };
    }
}
