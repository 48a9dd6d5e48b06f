/*
 * Grid column for a question whose answers are sets of possible answers. It builds its grid
 * property key from the question id and loads the answer sets, keyed by Long, through
 * QLFAnswerGridColumnUtil with the inherited hibernateTemplate. It then renders each cell's set as
 * an escaped string.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.grid.column.QLFAnswerGridColumnUtil;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SetOfPossibleAnswersQuestionColumn extends BaseQuestionColumn<IAbstractAnswer> {

    public SetOfPossibleAnswersQuestionColumn(final IAbstractQuestion question) {
        super(question);
    }

    public SetOfPossibleAnswersQuestionColumn(final IAbstractQuestion question, final String entityName) {
        super(question, entityName);
    }

    @Override
    public String getProperty() {
        // For a question id of 42 the property is abstractQlfInquiry#possibleAnswer42, so each
        // question gets its own column key.
        return new StringBuilder("abstractQlfInquiry#possibleAnswer").append(question.getId()).toString();
    }

    public Map<Long, Set<IAbstractAnswer>> prepareSpecificMap() {
        return QLFAnswerGridColumnUtil.prepareAnswers(hibernateTemplate, question);
    }

    @Override
    public Object transform(final Set<IAbstractAnswer> data) {
        // A cell with no answer set stays null rather than becoming an empty string, and it skips
        // the evaluator and escaping.
        if (data == null) {
            return null;
        }
        final String content =
                answerColumnRepresentationEvaluator.evaluateBaseQuestionAnswerRepresentation(data);
        return escapeInvalidCharacters(content);
    }
}
