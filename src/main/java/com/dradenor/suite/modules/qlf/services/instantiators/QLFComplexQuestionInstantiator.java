/*
 * Creates QLFComplexQuestion entities through the historizable entity instantiator.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;

public class QLFComplexQuestionInstantiator extends HistorizableBasicEntityInstantiatorImpl<QLFComplexQuestion, QLFQuestionPointer> {

    public QLFComplexQuestionInstantiator(final Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Hands back the base result unchanged. No question fields are set here.
     */
    @Override
    public QLFComplexQuestion instantiate() {
        final QLFComplexQuestion newQuestion = super.instantiate();
        return newQuestion;
    }

    /**
     * The pointer type is QLFQuestionPointer, the same one QLFQuestionInstantiator produces, not a
     * pointer specific to complex questions. A new instance is returned on every call.
     */
    @Override
    public QLFQuestionPointer instantiateHistorizableObjectPointer() {
        return new QLFQuestionPointer();
    }

}
