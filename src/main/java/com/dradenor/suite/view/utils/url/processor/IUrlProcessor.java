package com.dradenor.suite.view.utils.url.processor;

import java.io.Serializable;
import java.util.Map;

/**
 * Processor for URL parameters / attributes to handle them somehow, e.g. related action can be performed.
 */
public interface IUrlProcessor extends Serializable {

    /**
     * Process URL parameters.
     * Tries to process at least something.
     *
     * @param parameters received URL parameters as a Map, e.g. as a {@link javax.servlet.http.HttpServletRequest#getParameterMap()}
     */
    void process(Map<String, String[]> parameters);

}//IUrlProcessor
