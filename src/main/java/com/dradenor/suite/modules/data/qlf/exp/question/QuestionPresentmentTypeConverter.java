/*
 * Copies the choice type and length of a domain presentment type into a new export DTO. It holds
 * no state, so one instance can be shared across calls.
 */
package com.dradenor.suite.modules.data.qlf.exp.question;

import com.dradenor.suite.modules.data.qlf.dto.question.QuestionPresentmentTypeDto;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IQuestionPresentmentType;

public class QuestionPresentmentTypeConverter {

    public QuestionPresentmentTypeDto convert(IQuestionPresentmentType presentmentType) {
        QuestionPresentmentTypeDto result = new QuestionPresentmentTypeDto();
        result.setChoiseType(presentmentType.getChoiseType());
        result.setLength(presentmentType.getLength());
        return result;
    }

}
