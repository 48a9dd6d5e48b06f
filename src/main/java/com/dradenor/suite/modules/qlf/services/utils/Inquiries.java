/*
 * Static checks on an inquiry: whether its workflow is one of the third-party workflows, and which
 * evaluator groups its questionnaire's questions are editable by. The question checks return false
 * when the questionnaire or its reference collection is null.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.Arrays;
import java.util.Collection;

import javax.annotation.Nonnull;

public class Inquiries {

    /**
     * Compares the workflow id exactly against four fixed workflow ids. Calling equals on the
     * constants means a null id yields false instead of throwing.
     */
    public static boolean is3Party(@Nonnull IInquiry inquiry) {
        if ("ThirdPartySupplierAssessment".equals(inquiry.getWorkflowId()) ||
                "ThirdPartyQuickRegistration".equals(inquiry.getWorkflowId()) ||
                "ThirdPartyInvitedRegistration".equals(inquiry.getWorkflowId()) ||
                "ThirdPartySpontaneousRegistration".equals(inquiry.getWorkflowId())
                ) {
            return true;
        }
        return false;
    }

    /**
     * True at the first reference whose edit mode is not purely external or third-party, such as
     * INTERNAL, BOTH, INTERNAL_THIRDPARTY or ALL. A null edit mode also counts, since it is not in
     * the excluded list.
     */
    public static boolean hasInternalQuestions(@Nonnull IInquiry inquiry) {
        if(inquiry.getQuestionnaire() != null) {
            Collection<IQuestionReference> questions = inquiry.getQuestionnaire().getQuestionReferences();
            if (questions != null) {
                for(IQuestionReference ref : questions) {
                    if(!Arrays.asList(EvaluatorsMode.EXTERNAL, EvaluatorsMode.THIRDPARTY, EvaluatorsMode.EXTERNAL_THIRDPARTY).contains(ref.getEditMode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Mirror of hasInternalQuestions: true at the first reference not limited to INTERNAL,
     * THIRDPARTY or INTERNAL_THIRDPARTY. EXTERNAL, BOTH, EXTERNAL_THIRDPARTY, ALL or a null mode
     * all count.
     */
    public static boolean hasExternalQuestions(@Nonnull IInquiry inquiry) {
        if(inquiry.getQuestionnaire() != null) {
            Collection<IQuestionReference> questions = inquiry.getQuestionnaire().getQuestionReferences();
            if (questions != null) {
                for (IQuestionReference ref : questions) {
                    if (!Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.THIRDPARTY, EvaluatorsMode.INTERNAL_THIRDPARTY).contains(ref.getEditMode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Delegates to the questionnaire's own check, guarding only against a missing questionnaire.
     */
    public static boolean hasThirdPartyQuestions(@Nonnull IInquiry inquiry) {
        if(inquiry.getQuestionnaire() != null) {
            return inquiry.getQuestionnaire().hasThirdPartyQuestions();
        }
        return false;
    }
}
