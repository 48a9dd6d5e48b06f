/*
 * Creates QLFChapter entities through the historizable entity instantiator and supplies the
 * matching QLFChapterPointer.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;

public class QLFChapterInstantiator extends HistorizableBasicEntityInstantiatorImpl<QLFChapter, QLFChapterPointer> {

    public QLFChapterInstantiator(final Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Returns exactly what the base class builds. No chapter fields are set here.
     */
    @Override
    public QLFChapter instantiate() {
        final QLFChapter qlfChapter = super.instantiate();
        return qlfChapter;
    }

    /**
     * Each call yields a new QLFChapterPointer rather than a shared one.
     */
    @Override
    public QLFChapterPointer instantiateHistorizableObjectPointer() {
        return new QLFChapterPointer();
    }
}
