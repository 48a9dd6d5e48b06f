/*
 * Loads ApproveStep domain objects through the generic DOLoaderImpl, which receives the
 * constructor's class. load only delegates to the superclass, so any NoSuchObjectException comes
 * from there unchanged.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;

public class ApproveStepLoader extends DOLoaderImpl<ApproveStep> {

    public ApproveStepLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public ApproveStep load(Long id) throws NoSuchObjectException {
        return super.load(id);
    }
}
