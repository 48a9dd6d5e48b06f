package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.Date;

/**
 * Read view of a stored answer snapshot tied to an inquiry and a question reference.
 */
public interface IHistoricalSeriesAnswer extends IDomainObject {

    /**
     * @return mirrored answer
     */
    IAbstractAnswer getAnswer();

    /**
     * Inquiry during which the snapshot was taken.
     */
    IAbstractInquiry getInquiry();

    /**
     * @return date of answer mirror
     */
    Date getDate();


    /**
     * @return questiion reference
     */
    IQuestionReference getQuestionReference();

    /**
     * @return answer code
     */
    String getAnswerCode();

}
