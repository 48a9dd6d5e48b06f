package com.dradenor.suite.modules.qlf.domain.process.calculations;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import java.util.Collection;

/*
 * An interface for an object which is able to collect the answers ({@link IAbstractAnswer})
 * of an inquiry.
 */
public interface IAnswersProvider<A extends IInquiry> {

    /**
     * This returns the answers of the given inquiry that are to be used for score calculation.
     */
    Collection<IAbstractAnswer> collectAnswers(A inquiry);
}
