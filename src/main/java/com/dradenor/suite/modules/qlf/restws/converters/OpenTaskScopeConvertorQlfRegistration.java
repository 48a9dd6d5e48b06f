/*
 * Converts a registration into an open task scope by delegating to the shared QLF helper with the
 * inherited permission service, in the same way as the assessment convertor.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractOpenTaskScopeConvertor;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTaskScope;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Convertor {@link Registration} to {@link OpenTaskScope}.
 */
public class OpenTaskScopeConvertorQlfRegistration extends AbstractOpenTaskScopeConvertor<Registration, OpenTaskScope> {

    @Autowired
    OpenTaskScopeConvertorQlfHelper openTaskScopeConvertorQlfHelper;

    @Override
    public OpenTaskScope convert(Registration workflowObject, OpenTaskScope openTaskScope) {
        // The helper runs the registration loader's master data step before it reads the scope
        // sets.
        return openTaskScopeConvertorQlfHelper.convert(workflowObject, openTaskScope, permissionService);
    }
}
