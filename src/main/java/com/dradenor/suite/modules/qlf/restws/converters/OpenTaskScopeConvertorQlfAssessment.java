/*
 * Converts an assessment into an open task scope by passing it, the scope to fill and the
 * inherited permission service to the shared QLF helper, which also serves registrations.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractOpenTaskScopeConvertor;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTaskScope;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Convertor {@link Assessment} to {@link OpenTaskScope}.
 */
public class OpenTaskScopeConvertorQlfAssessment extends AbstractOpenTaskScopeConvertor<Assessment, OpenTaskScope> {

    @Autowired
    OpenTaskScopeConvertorQlfHelper openTaskScopeConvertorQlfHelper;

    @Override
    public OpenTaskScope convert(Assessment workflowObject, OpenTaskScope openTaskScope) {
        // permissionService comes from the base convertor; the helper fills the same scope object
        // and returns it.
        return openTaskScopeConvertorQlfHelper.convert(workflowObject, openTaskScope, permissionService);
    }
}
