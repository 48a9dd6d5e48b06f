package com.dradenor.suite.modules.qlf.domain.process.interfaces;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * InquiryDependencyRecords is used to link qlf objects.
 * One of them is a dependent for second particular object.
 * Also it is possible the opposite interpretation - one of them hold informational dependency for other one
 */
public interface IInquiryDependencyRecord extends IDomainObject, Cloneable {

    /**
     * Source and target are both IAbstractInquiry, so a link may join inquiries and templates
     * alike.
     */
    IAbstractInquiry getTarget();

    void setTarget(IAbstractInquiry target);

    IAbstractInquiry getSource();

    void setSource(IAbstractInquiry source);

    /**
     * Exposed here so the id can be assigned or cleared on a record, for example on a clone.
     */
    void setId(Long id);
}
