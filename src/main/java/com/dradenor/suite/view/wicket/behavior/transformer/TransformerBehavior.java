/*
 * Base for transformer behaviors that removes the wicket namespace attribute from the component
 * tag and keeps an HTTP response's content type unchanged across the superclass's before-render
 * step.
 */
package com.dradenor.suite.view.wicket.behavior.transformer;

import org.apache.wicket.Component;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.Response;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.transformer.AbstractTransformerBehavior;
import org.apache.wicket.protocol.http.WebResponse;

public abstract class TransformerBehavior extends AbstractTransformerBehavior {

    @Override
    public void onComponentTag(final Component component, final ComponentTag tag) {
        super.onComponentTag(component, tag);
        // Drops the xmlns:wicket attribute from the rendered tag.
        tag.remove("xmlns:wicket");
    }

    @Override
    public void beforeRender(final Component component) {
        final Response response = RequestCycle.get().getResponse();
        if (response instanceof WebResponse) {
            // keep the response's content type, which the transformer may change
            String originalContentType = ((WebResponse) response).getHttpServletResponse().getContentType();
            super.beforeRender(component);
            // Puts back the value read before the superclass call; a non-web response takes the
            // other branch, where nothing is read or restored.
            response.setContentType(originalContentType);
    }
        else {
            super.beforeRender(component);
        } 
    }
}
