/*
 * Builds a WorkflowStatus from any enum: the status holds the string that the injected
 * EnumConverter produces for the current user, and the label holds the constant's name(). Because
 * the class does not extend AbstractConverter, ConverterAggregator never registers it.
 */
package com.dradenor.suite.modules.restws.core.converters;

import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Converter for converting a status enum to WorkflowStatus with its display string and name
 */
public class WorkflowStatusConverter implements IConverter<Enum, WorkflowStatus> {

    @Autowired
    private EnumConverter<Enum> enumConverter;

    @Override
    public WorkflowStatus convert(Enum domainObject) {
        WorkflowStatus workflowStatus = new WorkflowStatus();
        workflowStatus.setStatus(enumConverter.convertToString(domainObject, CurrentUser.get()));
        workflowStatus.setLabel(domainObject.name());
        return workflowStatus;
    }
}
