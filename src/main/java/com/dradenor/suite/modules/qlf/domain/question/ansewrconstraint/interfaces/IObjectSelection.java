/*
 * Extends the base constraint for answers that pick a domain object of the given business class.
 * It adds the selectable objects that carry consequences, a region sub type and a link to another
 * question. That link is reachable both as a question pointer and as the question itself.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces;

import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;

import java.util.Set;

/**
 * Answer constraint of an entity question: the business class to choose from, with the selectable
 * objects that carry consequences.
 */
public interface IObjectSelection extends IAnswerConstraint {

    /**
     * An id only, not the object; there is no setter for it in this contract.
     */
    Long getDefaultEntityID();

    BusinessClass getTypeOfSelectedObject();

    void setTypeOfSelectedObject(BusinessClass typeOfSelectedObject);

    Set<IPossibleObjectSelection> getPossibleObjectSelections();

    /**
     * Only meaningful when the business class is REGION.
     */
    RegionSubType getRegionSubType();

    void setRegionSubType(RegionSubType regionSubType);

    /**
     * The pointer and the question are set separately; nothing here keeps them in step.
     */
    QLFQuestionPointer getLinkedQuestionPointer();

    void setLinkedQuestionPointer(QLFQuestionPointer linkedQuestionPointer);

    QLFAbstractQuestion getLinkedQuestion();

    void setLinkedQuestion(QLFAbstractQuestion linkedQuestion);
}
