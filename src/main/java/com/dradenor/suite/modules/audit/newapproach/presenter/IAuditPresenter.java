package com.dradenor.suite.modules.audit.newapproach.presenter;

import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;

/**
 * Renders an audited entity as text; an implementation is chosen by the class returned from
 * forClass().
 */
public interface IAuditPresenter {

    /**
     * Target entity class which should be presented as string
     *
     * @return Class of the entity
     */
    Class forClass();

    /**
     * Method which present (same as toString) entity as string
     *
     * @return Representation of the entity as string
     */
    String presentmentAsString(BusinessObjectChangeLog objectChangeLog);

    /**
     * @return {@code true} if this presenter can be used for inner relation changes
     * or {@code false} if not
     */
    boolean isCanUsedForInnerRelation();
}
