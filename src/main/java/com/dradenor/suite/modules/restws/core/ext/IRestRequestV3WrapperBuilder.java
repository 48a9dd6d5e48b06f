package com.dradenor.suite.modules.restws.core.ext;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface declaration of builders that potentially able to build HttpServletRequestV3 wrappers
 * of specific HttpServletRequest implementation.
 */
public interface IRestRequestV3WrapperBuilder {
    /**
     * Method that allows to build wrapper (if any needed) for specific servlet container
     *
     * @param originalRequest - actual request object
     * @return the wrapped request, or the original one if no wrapper is needed
     */
    HttpServletRequest buildRequestV3Wrapper(HttpServletRequest originalRequest);

}
