/*
 * Only the container factory method is overridden; the rest of header resolution stays
 * HtmlHeaderResolver behaviour, except that each new header container is an SRMHeaderContainer
 * with the given id.
 */
package com.dradenor.suite.view.wicket.application.resolver.header;

import com.dradenor.suite.view.wicket.application.page.header.SRMHeaderContainer;

import org.apache.wicket.markup.html.internal.HtmlHeaderContainer;
import org.apache.wicket.markup.resolver.HtmlHeaderResolver;

/**
 * Header resolver whose header container is an {@link SRMHeaderContainer}, so header
 * contributions go through the suite's own header response.
 */
public class SRMHeaderResolver extends HtmlHeaderResolver {

    @Override
    protected HtmlHeaderContainer newHtmlHeaderContainer(String id) {
        return new SRMHeaderContainer(id);
    }
}
