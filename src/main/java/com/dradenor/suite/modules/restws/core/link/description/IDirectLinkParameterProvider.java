/*
 * Computes the form panel and object class for a direct link from the DTO, its description and the
 * request context.
 */
package com.dradenor.suite.modules.restws.core.link.description;

import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

public interface IDirectLinkParameterProvider
{

    public DirectLinkParameter provideParameter(final Object resourceDto,
                                                final DirectLinkDescription linkDescription,
                                                final ResourceContext resourceContext);

}
