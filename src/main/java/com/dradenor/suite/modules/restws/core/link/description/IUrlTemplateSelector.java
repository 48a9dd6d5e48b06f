/*
 * Chooses which URL template string a link description uses for a given DTO.
 */
package com.dradenor.suite.modules.restws.core.link.description;

import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

public interface IUrlTemplateSelector
{
    public String selectUrlTemplate(final Object dtoObject, final ResourceLinkDescription linkDescription, final ResourceContext resourceContext);
}
