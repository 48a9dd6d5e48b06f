package com.dradenor.suite.modules.data.qlf.exp.dependency;

import com.dradenor.suite.modules.data.qlf.dto.dependency.DependencyDto;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;

/**
 * Implementation of a converter responsible for converting an
 * {@link IDependency} to its presentation model {@link DependencyDto}.
 */
public class DependencyConverter {

    // =================================================================================================================
    // CONSTRUCTION

    public DependencyConverter() {
    }

    // =================================================================================================================
    // METHODS

    /**
     * Converts an {@link IDependency} to its {@link DependencyDto} model
     * 
     * @param dependency - the {@link IDependency} to convert
     * @return a new {@link DependencyDto} instance
     */
    public DependencyDto convert(IDependency dependency) {
        // Builds a dependency DTO that refers to both questions by code, not by object.
        DependencyDto dto = new DependencyDto();
        dto.setCondition(dependency.getCondition());
        dto.setDependingType(dependency.getDependingType());
        dto.setValue(dependency.getValue());
        dto.setIncludeChildren(dependency.isIncludeChildren());
        dto.setRegularExpression(dependency.getRegularExpression());
        // The depending question is reached through its history description pointer; any null link
        // in this chain fails the conversion.
        dto.setDependingQuestionCode(dependency.getDepending().getHistoryDescription().getHistorizableObjectPointer().getCode());
        // The depends-on question must be present; no null check is made.
        dto.setDependsOnQuestionCode(dependency.getDependsOn().getCode());
        return dto;
    }
}
