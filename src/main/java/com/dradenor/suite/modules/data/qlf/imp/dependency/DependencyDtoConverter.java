/*
 * Builds a domain Dependency from its DTO. The plain fields are copied across, and the depending
 * side is the question the caller is building. The question it depends on is resolved by code to a
 * question pointer.
 */
package com.dradenor.suite.modules.data.qlf.imp.dependency;

import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDependencyProvider;
import com.dradenor.suite.modules.data.qlf.dto.dependency.DependencyDto;
import com.dradenor.suite.modules.qlf.domain.question.Dependency;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;

public class DependencyDtoConverter {

    public IDependency convert(DependencyDto dependencyDto, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry, QLFQuestion qlfQuestion) {
        IDependency dependency = new Dependency();
        dependency.setCondition(dependencyDto.getCondition());
        dependency.setValue(dependencyDto.getValue());
        dependency.setDependingType(dependencyDto.getDependingType());
        dependency.setIncludeChildren(dependencyDto.isIncludeChildren());
        dependency.setRegularExpression(dependencyDto.getRegularExpression());
        // The owning question comes from the caller, not from the DTO, so the dependency is tied
        // to the question currently being converted.
        dependency.setDepending(qlfQuestion);
        // The DTO's code is first mapped through the CodeRegistry for QLFQuestionPointer, and that
        // result is what the dependency provider uses to return the pointer.
        QLFQuestionPointer dependsOnPointer = dependencyProvider.getProxyByCode(QLFQuestionPointer.class, codeRegistry.getRegisteredCode(QLFQuestionPointer.class, dependencyDto.getDependsOnQuestionCode()));
        dependency.setDependsOn(dependsOnPointer);
        return dependency;
    }
}
