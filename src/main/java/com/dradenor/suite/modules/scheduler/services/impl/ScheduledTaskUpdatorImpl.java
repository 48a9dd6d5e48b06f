/*
 * Updates ScheduledTask objects through the generic DOUpdatorImpl, but first runs
 * ScheduledTaskValidatorImpl, so a duplicate task name stops the update before the base checks
 * run.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;

public class ScheduledTaskUpdatorImpl extends DOUpdatorImpl<ScheduledTask> {

    private Validator<ScheduledTask> validator = new ScheduledTaskValidatorImpl();

    public ScheduledTaskUpdatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    protected void validateBeforeUpdate(ScheduledTask domainObject) {
        validator.validate(domainObject);
        super.validateBeforeUpdate(domainObject);
    }
}
