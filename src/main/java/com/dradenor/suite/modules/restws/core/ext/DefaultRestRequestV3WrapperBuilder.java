/*
 * Returns the incoming request object itself, unwrapped, so callers of the builder interface get
 * the original request back.
 */
package com.dradenor.suite.modules.restws.core.ext;

import javax.servlet.http.HttpServletRequest;

/**
 * Implementation of IRestRequestV3WrapperBuilder interface that does nothing.
 */
public class DefaultRestRequestV3WrapperBuilder implements IRestRequestV3WrapperBuilder {

    @Override
    public HttpServletRequest buildRequestV3Wrapper(HttpServletRequest originalRequest) {
        return originalRequest;
    }
}
