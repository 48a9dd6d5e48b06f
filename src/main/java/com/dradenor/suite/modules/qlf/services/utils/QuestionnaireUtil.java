/*
 * Decides whether a questionnaire holds a selection question that picks suppliers, organizations
 * or internal persons under an external edit mode. Top-level selection questions are checked
 * directly, and complex questions are checked through their constituents, using the enclosing
 * reference's edit mode. The scan stops at the first match.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

public class QuestionnaireUtil {

    /**
     * Returns true on the first matching reference and false for a questionnaire with no
     * references.
     */
    public boolean isQuestionnaireContainsExternalSelects(QLFQuestionnaire questionnaire) {
        for (IQuestionReference qRef : questionnaire.getQuestionReferences()) {
            // The && makes getSelectionType run only after the instanceof check, so its cast
            // cannot fail here.
            if (isSelectionQuestion(qRef) && isExternalQuestion(qRef, getSelectionType(qRef))) {
                return true;
            } else if (isComplexQuestion(qRef) && isComplexQuestionContainsExternalSelects(qRef)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSelectionQuestion(IQuestionReference qRef) {
        return qRef.getQuestion().getExpectedFormatForAnswer() instanceof QLFObjectSelection;
    }

    private Class<? extends IBasicEntity> getSelectionType(IQuestionReference qRef) {
        IAbstractQuestion question = qRef.getQuestion();
        QLFObjectSelection expectedFormatForAnswer = (QLFObjectSelection) question.getExpectedFormatForAnswer();
        return expectedFormatForAnswer.getTypeOfSelectedObject().getEntityClass();
    }

    private boolean isComplexQuestion(IQuestionReference qRef) {
        return qRef.getQuestion() instanceof QLFComplexQuestion;
    }

    /**
     * Scans each constituent whose answer constraint is an object selection. The edit mode comes
     * from the complex question's reference, not from the constituent.
     */
    private boolean isComplexQuestionContainsExternalSelects(IQuestionReference qRef) {
        QLFComplexQuestion question = (QLFComplexQuestion) qRef.getQuestion();
        ComplexType complexType = question.getComplexType();
        for (Constituent c : complexType.getConstituents()) {
            // As with top-level questions, getConstituentType is only reached once the instanceof
            // check has passed.
            if (c.getAnswerConstraint() instanceof QLFObjectSelection && isExternalQuestion(qRef, getConstituentType(c))) {
                return true;
            }
        }
        return false;
    }

    private Class<? extends IBasicEntity> getConstituentType(Constituent constituent) {
        QLFObjectSelection qlfObjectSelection =
                (QLFObjectSelection) constituent.getAnswerConstraint();
        return qlfObjectSelection.getTypeOfSelectedObject().getEntityClass();
    }

    private boolean isExternalQuestion(IQuestionReference qRef, Class<? extends IBasicEntity> selectionType) {
        // Exact class equality, so a subclass of Supplier, Organization or InternalPerson does not
        // count as checkable.
        boolean isCheckable = selectionType.equals(Supplier.class) || selectionType.equals(Organization.class) || selectionType.equals(InternalPerson.class);

        if (!isCheckable) {
            return false;
        }

        // Any edit mode outside EvaluatorsMode.notExternalModes() counts as external. For example,
        // a Supplier selection under an external mode makes the questionnaire match.
        boolean isInternal = EvaluatorsMode.notExternalModes().contains(qRef.getEditMode());
        return !isInternal;
    }
}
