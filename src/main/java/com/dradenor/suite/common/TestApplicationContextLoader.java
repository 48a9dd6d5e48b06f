/*
 * Loads XML test contexts as the parent class does, but sets a fixed context id before the
 * parent's own preparation runs.
 */
package com.dradenor.suite.common;

import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.context.support.GenericXmlContextLoader;

public class TestApplicationContextLoader extends GenericXmlContextLoader {
    @Override
    protected void prepareContext(GenericApplicationContext context) {
        context.setId("SRMMainWebApplicationContext");
        super.prepareContext(context);
    }
}
