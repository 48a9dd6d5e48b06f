/*
 * Subclasses the project's Ajax target, so it keeps that target's header filtering and no-cache
 * response, but drops each component passed to single-argument addComponent.
 */
package com.dradenor.suite.view.wicket.application.request.target.ajax;

import org.apache.wicket.Component;
import org.apache.wicket.Page;

/**
 * This ignores any addComponent(...) commands.
 */
public class NoComponentsAjaxRequestTarget extends SRMAjaxRequestTarget {

    public NoComponentsAjaxRequestTarget(final Page page) {
        super(page);
    }

    @Override
    public void addComponent(final Component component) {
    }

}
