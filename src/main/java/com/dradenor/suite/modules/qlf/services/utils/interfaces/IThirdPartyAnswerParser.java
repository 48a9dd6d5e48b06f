/*
 * Declares conversion of answers provided by a third party into the module's own types: one answer
 * becomes an Answer3paInfo, while a set becomes a list of answer objects.
 */
package com.dradenor.suite.modules.qlf.services.utils.interfaces;

import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.qlf.domain.process.Answer3paInfo;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;

import java.util.List;
import java.util.Set;

public interface IThirdPartyAnswerParser {
    Answer3paInfo parseAnswer(ProvidedAnswer answer);
    List<IAbstractAnswer> parseAnswersSet(Set<ProvidedAnswer> answers);
}
