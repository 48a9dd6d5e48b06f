/*
 * Builds a QLFQuestionReference from its DTO. Position, edit mode, the first-column and mandatory
 * flags and visibility mode are copied across. An optional presentment type is converted by
 * QuestionPresentmentTypeDtoConverter, and the referenced question is resolved by code to a
 * QLFQuestionPointer.
 */
package com.dradenor.suite.modules.data.qlf.imp.reference;

import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDependencyProvider;
import com.dradenor.suite.modules.data.qlf.dto.reference.QuestionReferenceDto;
import com.dradenor.suite.modules.data.qlf.imp.question.QuestionPresentmentTypeDtoConverter;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;

public class QuestionReferenceDtoConverter {

    /**
     * Created once per instance and reused for every question reference converted.
     */
    private QuestionPresentmentTypeDtoConverter converter;

    public QuestionReferenceDtoConverter() {
        this.converter = new QuestionPresentmentTypeDtoConverter();
    }

    public QLFQuestionReference convert(QuestionReferenceDto questionReferenceDto, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry) {
        QLFQuestionReference qlfQuestionReference = new QLFQuestionReference();
        qlfQuestionReference.setPosition(questionReferenceDto.getPosition());
        qlfQuestionReference.setEditMode(questionReferenceDto.getEditMode());
        qlfQuestionReference.setFirstColumn(questionReferenceDto.isFirstColumn());
        qlfQuestionReference.setMandatory(questionReferenceDto.isMandatory());
        // When the DTO has no presentment type, the setter is skipped and the reference keeps
        // whatever it holds after construction. The cast succeeds because the converter always
        // returns a QLFQuestionPresentmentType.
        if (questionReferenceDto.getPresentmentType() != null) {
            qlfQuestionReference.setPresentmentType((QLFQuestionPresentmentType) this.converter.convert(questionReferenceDto.getPresentmentType()));
        }
        qlfQuestionReference.setVisibilityMode(questionReferenceDto.getVisibilityMode());
        // The question code is mapped through the CodeRegistry for QLFQuestionPointer before the
        // dependency provider returns the pointer.
        qlfQuestionReference.setQuestionPointer(dependencyProvider.<QLFQuestionPointer>getProxyByCode(QLFQuestionPointer.class, codeRegistry.getRegisteredCode(QLFQuestionPointer.class, questionReferenceDto.getQuestionCode())));
        return qlfQuestionReference;
    }
}
