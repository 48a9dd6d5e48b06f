/*
 * Checks the rules for questionnaires whose chapters are shown as pages. Nested chapters are
 * rejected, and a template is rejected unless its type uses the Standard workflow. Each method
 * throws ValidationBusinessException with a translation key at the first violation and otherwise
 * returns normally.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;

import java.util.Iterator;

import org.springframework.util.CollectionUtils;

public class QLFQuestionnairePagingValidator{

    public static final String QLF_VALIDATION_QUESTIONNAIRE_CHAPTERS_EXCEPTIONS_HAVE_NESTED =
        "qlf.validation.questionnaire.chapters.exceptions.haveNested";
    private static final String ANSWER_PAGING_IS_AVAILABLE_ONLY_IN_STANDARD_ASSESSMENT_WORKFLOW =
        "exception.qlf.template.validation.paging";

    public void validateChaptersHaveNotNested(QLFQuestionnaire questionnaire) throws ValidationBusinessException{
        // A questionnaire with no chapter references (Spring's isEmpty also counts null as empty),
        // or one that does not show chapters as pages, passes without further checks.
        if (CollectionUtils.isEmpty(questionnaire.getChapterReferences()) || !questionnaire.isChapterAsPages()){
            return;
        }
        for (IChapterReference reference : questionnaire.getChapterReferences()){
            // A chapter reference that has a parent is nested, and the first such reference stops
            // the loop with the nested-chapters error.
            if (reference.getParent() != null){
                throw new ValidationBusinessException(new TranslatableLabel(
                    QLF_VALIDATION_QUESTIONNAIRE_CHAPTERS_EXCEPTIONS_HAVE_NESTED));
            }
        }
    }

    public void validateWorkflowType(BaseTemplate template){
        // Only templates that have a questionnaire with chapters as pages are checked, and they
        // must use the Standard workflow; templates without a questionnaire always pass.
        if (template.getQuestionnaire() != null && template.getQuestionnaire().isChapterAsPages()
            && !template.getType().getWorkflow().equals(WorkflowValue.Standard)){
            throw new ValidationBusinessException(new TranslatableLabel(
                ANSWER_PAGING_IS_AVAILABLE_ONLY_IN_STANDARD_ASSESSMENT_WORKFLOW));
        }
    }

}
