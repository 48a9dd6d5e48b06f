/*
 * Declares the answer operations on responder contributions: reading the answers a contribution
 * holds, finding answers by question or by inquiry, and initialising or generating new ones. The
 * concrete answer type is fixed by the generic parameter.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Collection;
import java.util.List;

public interface AnswerService<A extends IAbstractAnswer> {

    /**
     * The DAO is typed to the general answer interface, not to A.
     */
    DAO<IAbstractAnswer> getDao();

    Collection<A> getContributionAnswers(IAbstractResponderContribution contribution);

    /**
     * Returns answer from contribution to the provided {@link IAbstractQuestion}. If contribution
     * doesn't contain such answer, function return optional absent value.
     *
     * @return {@link Optional<A>} object
     */
    Optional<A> getContributionAnswerToQuestion(IAbstractResponderContribution contribution, IAbstractQuestion question);

    List<A> getAnswersForQuestionsInInquiry(IAbstractInquiry inquiry, List<Long> questionIds, boolean replaceQuestionnaire);

    void initializeAnswer(IAbstractAnswer qlfAnswer);

    /**
     * Returns the general answer interface rather than A, so callers of this method do not get the
     * narrower type.
     */
    List<IAbstractAnswer> generateAnswers(IAbstractResponderContribution contribution);
}
