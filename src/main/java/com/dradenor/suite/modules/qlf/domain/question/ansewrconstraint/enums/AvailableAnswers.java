/*
 * Pairs each answer kind a question can expect with the answer constraint class that implements
 * it. A caller holding the enum value gets that class through getType, for example to create or
 * recognise the matching constraint.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAvailableAnswers;

/**
 * Simple answer types a question can expect, each with the answer constraint class that models it.
 */
public enum AvailableAnswers implements IAvailableAnswers {
    TEXT(QLFCharacter.class),
    NUMBER(QLFNumber.class),
    SET_OF_POSSIBLE_ANSWERS(QLFSetOfPossibleAnswers.class),
    DATE(QLFDate.class),
    ENTITY(QLFObjectSelection.class),
    ATTACHMENT(QLFAttachment.class);

    /**
     * Raw Class with no type bound, so nothing here ensures it is an answer constraint class.
     */
    private final Class type;

    AvailableAnswers(Class type) {
        this.type = type;
    }

    /**
     * For example, SET_OF_POSSIBLE_ANSWERS returns QLFSetOfPossibleAnswers.class.
     */
    public Class getType() {
        return type;
    }
}
