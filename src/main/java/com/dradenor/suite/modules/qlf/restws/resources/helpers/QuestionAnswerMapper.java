/*
 * Pairs each question with its answer once, at construction, using
 * RestQlfUtil.findAnswerForQuestion, then serves lookups from a hash map keyed by question, so
 * lookups rely on the questions' equals and hashCode.
 */
package com.dradenor.suite.modules.qlf.restws.resources.helpers;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Map questions to answers.
 */
public class QuestionAnswerMapper {

    private Map<IAbstractQuestion, IAbstractAnswer> questionToAnswerMap = new HashMap<>();

    public QuestionAnswerMapper(final Collection<IAbstractQuestion> questions, final Collection<IAbstractAnswer> answers) {
        // Null or empty input on either side leaves the map empty, so every lookup returns null.
        if (CollectionUtils.isEmpty(questions) || CollectionUtils.isEmpty(answers)) {
            return;
        }

        for (final IAbstractQuestion question : questions) {
            final IAbstractAnswer answer = RestQlfUtil.findAnswerForQuestion(question, answers);

            // Unanswered questions get no entry and look up as null, just like unknown ones.
            if (answer != null) {
                questionToAnswerMap.put(question, answer);
            }
        }
    }

    public IAbstractAnswer getAnswerForQuestion(final IAbstractQuestion question) {
        return questionToAnswerMap.get(question);
    }
}
