/*
 * Contract for rendering a change log through a class's presenter and for checking that such a
 * presenter exists, optionally for inner relations.
 */
package com.dradenor.suite.modules.audit.newapproach.utils;

import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;

public interface IAuditPresenterUtils {

    String presentmentForClass(Class auditPresenterClass, BusinessObjectChangeLog objectChangeLog);

    boolean isPresenterForClassExists(Class auditPresenterClass, boolean innerRelation);

}
