/*
 * Declares the multi-step workflow task that answers an inquiry. It is bound to an inquiry,
 * exposes the contribution and answers being edited along with an answer processor, and offers
 * validation and a finishing step.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.services.utils.answer.AnswerProcessor;

import java.util.Collection;

public interface AnswerTaskService<A extends IAbstractInquiry> extends IMultiStepTaskService<A> {
    void initTask(A inquiry);

    void setDomainObject(A inquiry);

    void finishAnswering();

    IAbstractResponderContribution getContribution();

    Collection<IAbstractAnswer> getAnswers();

    AnswerProcessor getAnswerProcessor();

    void validate();
}
