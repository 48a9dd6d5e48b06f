/*
 * Copies a question reference's display settings (visibility, edit mode, position, first column
 * and mandatory) and its question code into an export DTO. The optional presentment type is
 * converted by a nested converter.
 */
package com.dradenor.suite.modules.data.qlf.exp.reference;

import com.dradenor.suite.modules.data.qlf.dto.reference.QuestionReferenceDto;
import com.dradenor.suite.modules.data.qlf.exp.question.QuestionPresentmentTypeConverter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

public class QuestionReferenceConverter {

    private QuestionPresentmentTypeConverter converter = new QuestionPresentmentTypeConverter();

    public QuestionReferenceDto convert(IQuestionReference from) {
        QuestionReferenceDto result = new QuestionReferenceDto();
        result.setVisibilityMode(from.getVisibilityMode());
        result.setEditMode(from.getEditMode());
        result.setPosition(from.getPosition());
        result.setFirstColumn(from.isFirstColumn());
        result.setMandatory(from.isMandatory());
        // A null presentment type skips the nested converter, which reads its argument without a
        // check. The DTO's presentment type then stays unset.
        if (from.getPresentmentType() != null) {
            result.setPresentmentType(converter.convert(from.getPresentmentType()));
        }
        // The question pointer has no null check, so a reference with no pointer fails here.
        result.setQuestionCode(from.getQuestionPointer().getCode());
        return result;
    }

}
