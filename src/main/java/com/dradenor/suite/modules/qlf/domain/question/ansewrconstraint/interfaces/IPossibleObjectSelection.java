/*
 * Ties one object id of an entity question to a consequence, with a back reference to the object
 * selection constraint that owns it.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces;

import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;

/**
 * One object of an entity question that carries a consequence when it is selected.
 */
public interface IPossibleObjectSelection extends IDomainObjectVersionable {

    AnswerConsequences getConsequenceIfSelected();

    void setConsequenceIfSelected(AnswerConsequences consequenceIfSelected);

    /**
     * Back reference to the owning constraint; set it together with adding the selection to that
     * constraint.
     */
    IObjectSelection getQuestion();

    void setQuestion(IObjectSelection question);

    /**
     * A plain id, not a loaded object.
     */
    Long getObjectId();

    void setObjectId(Long objectId);
}
