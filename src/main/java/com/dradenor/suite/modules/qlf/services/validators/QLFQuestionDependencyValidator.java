/*
 * Rejects a question dependency that duplicates another dependency of the same depending question.
 * validateDependency stores the candidate in a field and compares it with every dependency in the
 * depending question's dependsOn set, skipping itself, and throws a BusinessException on a
 * duplicate. The candidate stays in that field and is shared by the private helpers while the
 * comparison runs.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;

import java.util.Set;

public class QLFQuestionDependencyValidator {
    private IDependency currentDependency;

    public void validateDependency(final IDependency dependency) throws BusinessException {
        this.currentDependency = dependency;
        this.checkIfCurrentDependencyValueIsNotContainsInOtherDependencies();
    }

    private void checkIfCurrentDependencyValueIsNotContainsInOtherDependencies() {
        // Siblings are read from the depending question, so only dependencies that trigger the
        // same question are compared.
        final Set<IDependency> allDependencies = this.currentDependency.getDepending().getDependsOnQuestions();
        for (final IDependency checkDependency : allDependencies) {
            this.checkDependencies(checkDependency);
        }
    }

    private void checkDependencies(final IDependency checkDependency) {
        if (!checkDependency.equals(this.currentDependency)) {
            // The comparison rule is chosen by the candidate's source question: for
            // object-selection questions the selected object type is compared as well, while all
            // others compare only the source question and the answer value.
            if (((QLFQuestionPointer) this.currentDependency
                    .getDependsOn()).getQuestion()
                    .getExpectedFormatForAnswer() instanceof QLFObjectSelection) {
                this.checkEntityDependency(checkDependency);
            } else if (((QLFQuestionPointer) checkDependency.getDependsOn()).getQuestion()
                    .equals(((QLFQuestionPointer) this.currentDependency.getDependsOn()).getQuestion())
                    && this.getDependencyAnswerValue(checkDependency)
                            .equals(this.getDependencyAnswerValue(this.currentDependency))) {
                throw new BusinessException(new TranslatableLabel("exception.qlf.question.dependency.hasBeenAdded"));
            }
        }
    }

    private void checkEntityDependency(final IDependency checkDependency) {
        // For object-selection sources, a duplicate needs the same source question, the same
        // answer value and the same selected business class; a difference in any one of them is
        // allowed.
        if (((QLFQuestionPointer) checkDependency.getDependsOn()).getQuestion()
                .equals(((QLFQuestionPointer) this.currentDependency.getDependsOn()).getQuestion())
                && this.getDependencyAnswerValue(checkDependency)
                .equals(this.getDependencyAnswerValue(this.currentDependency))
                && this.getTypeOfSelectedObjectOfEntityQuestion(checkDependency)
                .equals(this.getTypeOfSelectedObjectOfEntityQuestion(this.currentDependency))) {
            throw new BusinessException(new TranslatableLabel("exception.qlf.question.dependency.hasBeenAdded"));
        }
    }

    private BusinessClass getTypeOfSelectedObjectOfEntityQuestion(final IDependency dependency) {
        final QLFQuestionPointer qlfQuestionPointer = (QLFQuestionPointer) dependency.getDependsOn();
        if (qlfQuestionPointer.getQuestion()
                .getExpectedFormatForAnswer() instanceof QLFObjectSelection) {
            final QLFObjectSelection objectSelection = (QLFObjectSelection) qlfQuestionPointer
                    .getQuestion().getExpectedFormatForAnswer();
            return objectSelection.getTypeOfSelectedObject();
        }
        // Null is returned for non-selection questions. checkEntityDependency reaches this only
        // after the short-circuit test has confirmed that both dependencies share the candidate's
        // object-selection question.
        return null;
    }

    /**
     * For a character question with a regular expression, the regex is compared in place of the
     * value. So two dependencies with regex ^A on the same question collide, while regex ^A
     * against a plain value A does not, unless that value equals the regex string.
     */
    private Object getDependencyAnswerValue(final IDependency dependency) {
        if (((QLFQuestionPointer) dependency.getDependsOn())
                .getQuestion().getExpectedFormatForAnswer() instanceof QLFCharacter
                && dependency.getRegularExpression() != null) {
            return dependency.getRegularExpression();
        }
        return dependency.getValue();
    }
}
