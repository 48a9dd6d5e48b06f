/*
 * AspectJ around-closure whose run method calls QLFReportLoaderImpl.load_aroundBody0 for the
 * proceeding load call.
 */
package com.dradenor.suite.modules.report.services;

import org.aspectj.runtime.internal.AroundClosure;

public class QLFReportLoaderImpl$AjcClosure1 extends AroundClosure {
    public QLFReportLoaderImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) throws Throwable {
        Object[] state = (Object[]) this.state;
        // The target loader comes from args[0], but the Long comes from the stored state array.
        return QLFReportLoaderImpl.load_aroundBody0((QLFReportLoaderImpl)args[0], (Long)state[1]);
    }
}
