/*
 * Groups two Spring-injected extension points behind one object: it hands out the configured
 * application initialization strategy and routes each request through the configured wrapper
 * builder, which decides whether the original or a wrapped request comes back.
 */
package com.dradenor.suite.modules.restws.core.ext;

import com.dradenor.suite.modules.restws.core.IRestApplicationInitializationStrategy;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Util class that combine  all Rest Ws v3 compatibility extension points
 */
public class RestCompatibilityUtils {
    /**
     * Both fields are chosen by bean name through the qualifiers, so the Spring context must
     * define beans with exactly these names.
     */
    @Autowired
    @Qualifier(value = "restApplicationInitializationStrategy")
    private IRestApplicationInitializationStrategy restApplicationInitializationStrategy;
    @Autowired
    @Qualifier(value = "restRequestV3WrapperBuilder")
    private IRestRequestV3WrapperBuilder restRequestV3WrapperBuilder;

    public IRestApplicationInitializationStrategy getRestApplicationInitializationStrategy() {
        return restApplicationInitializationStrategy;
    }

    public HttpServletRequest getServletV3RequestWrapper(HttpServletRequest originalRequest) {
        return restRequestV3WrapperBuilder.buildRequestV3Wrapper(originalRequest);
    }
}
