/*
 * Creates QLFQuestionnaire entities through the historizable entity instantiator and supplies
 * their QLFQuestionnairePointer.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnairePointer;

public class QLFQuestionnaireInstantiator extends HistorizableBasicEntityInstantiatorImpl<QLFQuestionnaire, QLFQuestionnairePointer> {

    public QLFQuestionnaireInstantiator(final Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Passes the base result through unchanged. No questionnaire fields are set here, so starting
     * values come only from the base class and the entity itself.
     */
    @Override
    public QLFQuestionnaire instantiate() {
        final QLFQuestionnaire qlfQuestionnaire = super.instantiate();
        return qlfQuestionnaire;
    }

    /**
     * Returns a new pointer on every call, never a shared one.
     */
    @Override
    public QLFQuestionnairePointer instantiateHistorizableObjectPointer() {
        return new QLFQuestionnairePointer();
    }

}
