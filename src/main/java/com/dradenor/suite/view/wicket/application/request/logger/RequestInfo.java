package com.dradenor.suite.view.wicket.application.request.logger;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * Holder of request information that should be placed into log-file.
 * <p/>
 * <b>Note!</b> The populating of the parameter is responsibility of clients but not the type of the object is not important.
 */
public class RequestInfo implements Serializable {

    public enum Parameter {
        /**
         * These names are the placeholder keys used in the log pattern, so renaming one breaks
         * every pattern that references it.
         */
        ERROR("error"), TARGET("target"), TIME_TAKEN("time.taken");

        private final String name;

        private Parameter(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Not synchronised; in ACCUMULATIVE mode one instance is shared across everything that fills
     * it during a request.
     */
    private final Map<Parameter, Object> info = Maps.newHashMap();

    /**
     * Puts parameter to an internal state.
     * 
     * @param parameter
     * @param value
     */
    public void put(Parameter parameter, Object value) {
        // A later put for the same parameter replaces the earlier value.
        this.info.put(parameter, value);
    }

    /**
     * Gets information about request.
     * 
     * @return immutable map of parameters that describe request.
     */
    public Map<Parameter, Object> get() {
        // A read-only view, not a copy: later put calls are visible through it.
        return Collections.unmodifiableMap(this.info);
    }

}
