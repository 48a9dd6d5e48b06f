/*
 * Web request cycle that overrides the runtime-exception logging hook with an empty body, so this
 * cycle does not log those exceptions; everything else is inherited.
 */
package com.dradenor.suite.view.wicket.application.request.cycle;

import org.apache.wicket.Response;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.protocol.http.WebRequestCycle;

public class CustomRequestCycle extends WebRequestCycle {
   

    public CustomRequestCycle(WebApplication application, WebRequest request, Response response) {
        super(application, request, response);
     }

    protected void logRuntimeException(RuntimeException e) {
        // no default logging
    }
}
