package com.dradenor.suite.modules.restws.core.ext;

import javax.servlet.http.HttpServletRequest;

/**
 * Implementation of IRestRequestV3WrapperBuilder interface that provides with
 * implementation of TomcatHttpServletV3RequestWrapper wrapper
 */
public class TomcatRestRequestV3WrapperBuilder implements IRestRequestV3WrapperBuilder {

    /**
     * Creates a new wrapper on every call; the builder holds no state.
     */
    @Override
    public HttpServletRequest buildRequestV3Wrapper(HttpServletRequest originalRequest) {
        return new TomcatHttpServletV3RequestWrapper(originalRequest);
    }
}
