/*
 * Maps imported answer labels onto the possible answers of a set-type question. Each non-empty
 * string is compared with the title of every possible answer translated into the import language,
 * and the matching possible answer object itself becomes the result; empty strings give null
 * entries.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services.answer;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.services.exceptions.AnswerParsingException;

import java.util.ArrayList;
import java.util.List;

public class SelectedAnswerStrategy implements AnswerStrategy {

    DAO<QLFPossibleAnswer> qlfPossibleAnswerDAO = DAOImpl.createDAO(QLFPossibleAnswer.class);

    /**
     * Constraint handed over by the factory; it must be a QLFSetOfPossibleAnswers, since
     * prepareAnswer casts it for each non-empty answer.
     */
    IAnswerConstraint iAnswerConstraint;

    public SelectedAnswerStrategy(IAnswerConstraint iAnswerConstraint) {
        this.iAnswerConstraint = iAnswerConstraint;
    }

    @Override
    public List prepareAnswer(List<String> answers, Language language) {

        List<Object> result = new ArrayList<Object>();
        for (String answerString : answers) {
            Object preparedAnswer = null;
            if (answerString.length() == 0) {
                preparedAnswer = null;
            } else {
                boolean found = false;
                QLFSetOfPossibleAnswers setOfPossibleAnswers = (QLFSetOfPossibleAnswers) iAnswerConstraint;
                // the last possible answer whose translated title matches wins
                for (IPossibleAnswer possibleAnswer : setOfPossibleAnswers.getPossibleAnswers()) {
                    // The comparison is exact and case-sensitive, so "Yes " does not match a title
                    // "Yes".
                    if (possibleAnswer.getTitle().getTranslation(language).equals(answerString)) {
                        preparedAnswer = possibleAnswer;
                        found = true;
                    }
                }
                // One unmatched label fails the whole list with that label in the message, so no
                // partial result is returned.
                if (!found) {
                    throw new AnswerParsingException(
                            new TranslatableLabel("validation.exception.qlf.set.answer.incorrect")
                                    .setSubstitutor(new SimpleSubstitutor(answerString)));

                }
            }
            // Results line up with the input by index, including null for blank answers.
            result.add(preparedAnswer);
        }
        return result;
    }

}
