/*
 * Maps a presentment-type DTO to a new QLFQuestionPresentmentType, copying its choice type and
 * length.
 */
package com.dradenor.suite.modules.data.qlf.imp.question;

import com.dradenor.suite.modules.data.qlf.dto.question.QuestionPresentmentTypeDto;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;

public class QuestionPresentmentTypeDtoConverter {

    public IQuestionPresentmentType convert(QuestionPresentmentTypeDto questionPresentmentTypeDto) {
        IQuestionPresentmentType qlfQuestionPresentmentType = new QLFQuestionPresentmentType();
        // The length is set through the concrete class, and that cast cannot fail because the
        // object was created as QLFQuestionPresentmentType just above.
        qlfQuestionPresentmentType.setChoiseType(questionPresentmentTypeDto.getChoiseType());
        ((QLFQuestionPresentmentType) qlfQuestionPresentmentType).setLength(questionPresentmentTypeDto.getLength());
        return qlfQuestionPresentmentType;
    }
}
