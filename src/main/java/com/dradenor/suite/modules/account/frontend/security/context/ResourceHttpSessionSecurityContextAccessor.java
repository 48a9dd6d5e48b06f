/*
 * Security context accessor whose identifier is always the context 1 URI, whatever path is passed
 * in.
 */
package com.dradenor.suite.modules.account.frontend.security.context;

import com.dradenor.suite.modules.account.frontend.security.HTTPSessionSecurityContextAccessor;

public class ResourceHttpSessionSecurityContextAccessor extends
        HTTPSessionSecurityContextAccessor {

    @Override
    public String getSecurityContextIdentifier(String path) {
        return getContextUnqualifiedUri(1);
    }
}
