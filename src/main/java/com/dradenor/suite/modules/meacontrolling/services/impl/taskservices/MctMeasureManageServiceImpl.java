/*
 * Manage step service for measures, layered on the parent task service's draft save with extra
 * steps around it.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.taskservices;

import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.MctDateValidationUtil;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Task service for the "Manage" step of a running measure: saves the edited measure with checked
 * dates, recalculates its project figures and keeps its date reminders in step.
 */
public class MctMeasureManageServiceImpl<DO extends MctMeasure> extends MctMeasureAbstractTaskServiceImpl<DO> {

    public MctMeasureManageServiceImpl() {
    }

    public MctMeasureManageServiceImpl(Class<DO> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional
    protected List<String> draftSaveInternal() {
        // Dates are checked before the parent save runs.
        MctDateValidationUtil.checkMeasureDates(domainObject);
        List<String> errors = super.draftSaveInternal();
        // Calculated fields and notifications run after the parent save whatever errors it
        // returns. The list of errors is passed back unchanged.
        processCalculateFields(domainObject);
        processNotifications();
        return errors;
    }

    public String getTaskName() {
        return "Manage";
    }
}
