/*
 * Enumerates the six answer kinds a sub-question can have and ties each one to the domain
 * answer-constraint class that backs it, while also serving as an IAvailableAnswers source.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAvailableAnswers;

public enum SubQuestionTypes implements IAvailableAnswers {

    TEXT(QLFCharacter.class),
    NUMBER(QLFNumber.class),
    POSSIBLE_ANSWER(QLFSetOfPossibleAnswers.class),
    DATE(QLFDate.class),
    ENTITY(QLFObjectSelection.class),
    ATTACHMENT(QLFAttachment.class);


    Class type;

    SubQuestionTypes(Class type) {
        this.type = type;
    }

    /**
     * Raw Class of the matching constraint, e.g. NUMBER gives QLFNumber.class, so callers must
     * cast when they use it.
     */
    public Class getType() {
        return type;
    }

    /**
     * Returns TEXT whichever constant it is called on, e.g. DATE.getDefaultAnswer() gives TEXT.
     */
    public IAvailableAnswers getDefaultAnswer() {
        return SubQuestionTypes.TEXT;
    }
}
