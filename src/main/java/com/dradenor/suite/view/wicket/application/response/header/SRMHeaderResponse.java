/*
 * Decorates another IHeaderResponse and forwards every call to it, except references to Wicket's
 * core event and Ajax JavaScript resources, which are silently skipped. The delegate comes either
 * from the constructor or, with the no-argument constructor, from an override of
 * getOriginalHeaderResponse. Every method calls that getter on each use rather than reading the
 * field, so an overriding subclass can resolve the delegate late.
 */
package com.dradenor.suite.view.wicket.application.response.header;

import org.apache.wicket.ResourceReference;
import org.apache.wicket.Response;
import org.apache.wicket.ajax.WicketAjaxReference;
import org.apache.wicket.markup.html.IHeaderResponse;
import org.apache.wicket.markup.html.WicketEventReference;

public class SRMHeaderResponse implements IHeaderResponse {

    /**
     * Stays null with the no-argument constructor; a subclass that uses that constructor must
     * override getOriginalHeaderResponse, or every delegating call throws a NullPointerException.
     */
    private IHeaderResponse originalHeaderResponse;

    public SRMHeaderResponse(final IHeaderResponse originalHeaderResponse) {
        this.originalHeaderResponse = originalHeaderResponse;
    }

    public SRMHeaderResponse() {
    }

    /**
     * The single route by which all calls reach the delegate, so overriding it changes where every
     * method forwards.
     */
    protected IHeaderResponse getOriginalHeaderResponse() {
        return originalHeaderResponse;
    }

    @Override
    public void close() {
        getOriginalHeaderResponse().close();
    }

    @Override
    public void renderJavascriptReference(final ResourceReference reference) {
        // Compared with equals against the shared instances, so only these two references are
        // dropped. For example, WicketAjaxReference.INSTANCE never reaches the delegate, while any
        // other reference passes through unchanged.
        if (WicketEventReference.INSTANCE.equals(reference) || WicketAjaxReference.INSTANCE.equals(reference)) {
            return;
        }
        getOriginalHeaderResponse().renderJavascriptReference(reference);
    }

    @Override
    public void renderJavascriptReference(final ResourceReference reference, final String id) {
        // Applies the same filter as the one-argument overload, so the id has no effect on whether
        // a core script is skipped.
        if (WicketEventReference.INSTANCE.equals(reference) || WicketAjaxReference.INSTANCE.equals(reference)) {
            return;
        }
        getOriginalHeaderResponse().renderJavascriptReference(reference, id);
    }

    @Override
    public void renderJavascriptReference(final String url) {
        // URL-based references are not filtered and are always forwarded, whatever the URL points
        // to.
        getOriginalHeaderResponse().renderJavascriptReference(url);
    }

    @Override
    public void renderJavascriptReference(final String url, final String id) {
        getOriginalHeaderResponse().renderJavascriptReference(url, id);
    }

    @Override
    public void renderJavascript(final CharSequence javascript, final String id) {
        getOriginalHeaderResponse().renderJavascript(javascript, id);
    }

    @Override
    public void renderCSSReference(final ResourceReference reference) {
        getOriginalHeaderResponse().renderCSSReference(reference);
    }

    @Override
    public void renderCSSReference(final String url) {
        getOriginalHeaderResponse().renderCSSReference(url);
    }

    @Override
    public void renderCSSReference(final ResourceReference reference, final String media) {
        getOriginalHeaderResponse().renderCSSReference(reference, media);
    }

    @Override
    public void renderCSSReference(final String url, final String media) {
        getOriginalHeaderResponse().renderCSSReference(url, media);
    }

    @Override
    public void renderString(final CharSequence string) {
        getOriginalHeaderResponse().renderString(string);
    }

    @Override
    public void markRendered(final Object object) {
        getOriginalHeaderResponse().markRendered(object);
    }

    @Override
    public boolean wasRendered(final Object object) {
        return getOriginalHeaderResponse().wasRendered(object);
    }

    @Override
    public Response getResponse() {
        return getOriginalHeaderResponse().getResponse();
    }

    @Override
    public void renderOnDomReadyJavascript(final String javascript) {
        getOriginalHeaderResponse().renderOnDomReadyJavascript(javascript);
    }

    @Override
    public void renderOnLoadJavascript(final String javascript) {
        getOriginalHeaderResponse().renderOnLoadJavascript(javascript);
    }

    @Override
    public void renderOnEventJavascript(final String target, final String event, final String javascript) {
        getOriginalHeaderResponse().renderOnEventJavascript(target, event, javascript);
    }

    @Override
    public boolean isClosed() {
        // Closed state belongs to the delegate, which close above also closes.
        return getOriginalHeaderResponse().isClosed();
    }
}
