/*
 * Declares an answer-handling component that exposes all answers and the editable subset, saves
 * them (optionally with history for an inquiry) and removes invisible answers; being an
 * InitializingBean, Spring calls afterPropertiesSet once its properties are set.
 */
package com.dradenor.suite.modules.qlf.services.utils.interfaces;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;

import java.util.Collection;

import org.springframework.beans.factory.InitializingBean;

public interface IAnswerProcessor extends InitializingBean {
    Collection<IAbstractAnswer> getAnswers();

    Collection<IAbstractAnswer> getEditableAnswers();

    void processSave();

    void saveAnswersWithHistory(IAbstractInquiry inquiry);

    void removeInvisibleAnswers();
}
