/*
 * Creates QLFQuestion entities through the historizable entity instantiator and pairs them with
 * QLFQuestionPointer objects.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;

public class QLFQuestionInstantiator extends HistorizableBasicEntityInstantiatorImpl<QLFQuestion, QLFQuestionPointer> {

    public QLFQuestionInstantiator(final Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Returns the question the base class builds as it is. No question fields are set here.
     */
    @Override
    public QLFQuestion instantiate() {
        final QLFQuestion newQuestion = super.instantiate();
        return newQuestion;
    }

    /**
     * Creates a new pointer on every call. QLFComplexQuestionInstantiator uses the same
     * QLFQuestionPointer type.
     */
    @Override
    public QLFQuestionPointer instantiateHistorizableObjectPointer() {
        return new QLFQuestionPointer();
    }

}
