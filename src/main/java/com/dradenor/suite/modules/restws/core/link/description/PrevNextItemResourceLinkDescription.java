/*
 * Subtype of ResourceLinkDescription that adds no fields or behaviour.
 */
package com.dradenor.suite.modules.restws.core.link.description;

public class PrevNextItemResourceLinkDescription extends ResourceLinkDescription
{

    public PrevNextItemResourceLinkDescription() {
        super();
    }

}
