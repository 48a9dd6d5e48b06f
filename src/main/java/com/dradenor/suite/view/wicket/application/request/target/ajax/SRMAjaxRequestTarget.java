/*
 * Extends Wicket's Ajax request target in three ways. The header response is wrapped lazily, so
 * references to Wicket's core event and Ajax scripts are suppressed. Each added component is first
 * resolved through WicketUtility to a component that renders its own start tag. After the Ajax
 * response is written, the page response is marked uncacheable. Two flags are also carried for
 * callers: whether the main form was added, and whether displayed dialog content may be reloaded
 * automatically.
 */
package com.dradenor.suite.view.wicket.application.request.target.ajax;

import com.dradenor.suite.view.wicket.application.response.header.SRMHeaderResponse;
import com.dradenor.suite.view.wicket.mainframe.form.WMainForm;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.Response;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.IHeaderResponse;
import org.apache.wicket.protocol.http.WebResponse;

public class SRMAjaxRequestTarget extends AjaxRequestTarget {

    /**
     * Created on the first getHeaderResponse call and reused for the rest of this request target.
     */
    private IHeaderResponse headerResponse;
    private boolean containsRootForm;
    /**
     * Defaults to true and changes only through its setter.
     */
    private boolean reloadDisplayingDialogContentAllowed = true;

    public SRMAjaxRequestTarget(final Page page) {
        super(page);
        addListener(new IListener() {

            @Override
            public void onBeforeRespond(final Map<String, Component> map, final AjaxRequestTarget target) {
            }

            @Override
            public void onAfterRespond(final Map<String, Component> map, final IJavascriptResponse response) {
                // Only WebResponse offers disableCaching, so any other response type is left as it
                // is.
                Response pageResponse = getPage().getResponse();
                if (pageResponse instanceof WebResponse) {
                    ((WebResponse)pageResponse).disableCaching();
                }
            }
        });
    }

    @Override
    public IHeaderResponse getHeaderResponse() {
        if (headerResponse == null) {
            headerResponse = new SRMHeaderResponse() {

                @Override
                protected IHeaderResponse getOriginalHeaderResponse() {
                    // Points the wrapper at the superclass header response, so the two core
                    // scripts are dropped and every other call reaches Wicket's own
                    // implementation.
                    return SRMAjaxRequestTarget.this.getOriginalHeaderResponse();
                }
            };
        }
        return headerResponse;
    }

    @Override
    public void addComponent(final Component component) {
        if (component == null) {
            throw new IllegalArgumentException("component cannot be null");
        }
        //find the component that renders its own start tag
        Component result = WicketUtility.findComponentWithRenderingStartTag(component);
        // A null result means no component that renders its own start tag was found; the message
        // assumes setRenderBodyOnly is the cause.
        if (result == null) {
            throw new IllegalStateException(
                    "Ajax render cannot be called on component that has setRenderBodyOnly enabled. Component: " + component.toString());
        }
        // The flag is only ever set to true here, never cleared, so it stays true once the root
        // form has been added.
        if (result instanceof WMainForm) {
            setContainsRootForm(true);
        }
        // Registers the resolved component under its own markup id, which may not be the component
        // the caller passed in.
        addComponent(result, result.getMarkupId());
    }

    protected final IHeaderResponse getOriginalHeaderResponse() {
        return super.getHeaderResponse();
    }

    public void setContainsRootForm(boolean containsRootForm) {
        this.containsRootForm = containsRootForm;
    }

    public boolean isContainsRootForm() {
        return containsRootForm;
    }
    
    public void setAutomaticallyReloadDisplayingDialogContentAllowed(boolean allowed) {
        this.reloadDisplayingDialogContentAllowed = allowed;
    }
    
    public boolean isAutomaticallyReloadDisplayingDialogContentAllowed() {
        return this.reloadDisplayingDialogContentAllowed;
    }
}
