/*
 * Describes something that holds one responder contribution and its answers. It also takes an
 * answer-sheet controls builder from outside through a setter.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;

import java.util.Collection;

public interface IContributable {

    IAbstractResponderContribution getContribution();

    Collection<IAbstractAnswer> getAnswers();

    void setQuestionControlBuilder(QLFAnswerSheetControlsBuilder builder);

}
