/*
 * Service for requesting an assessment within a periodic series that is answered only internally,
 * overriding draft save and the prefilling contribution of the inherited initiation service. Draft
 * save rejects a new assessment unless every series template attribute inquiry is released,
 * commits participants for good when the assessment auto-starts and as a draft otherwise, runs the
 * inherited save, and for non-auto-start drafts suspends the task and refills the responsible. The
 * prefilling contribution is built from the questionnaire, marked finished, passed to the
 * evaluation processor, and any answers are saved.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ParticipantsPrefiller;
import com.dradenor.suite.modules.qlf.services.impl.InitiateAssessmentServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.utils.SeriaAttributeUtil;
import com.dradenor.suite.modules.qlf.services.utils.answer.AnswerProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class RequestOnlyInternalAssessmentService extends InitiateAssessmentServiceImpl<Assessment> {

    @Autowired
    SeriaAttributeUtil seriaAttributeUtil;

    @Autowired
    AnswerService answerService;

    @Autowired
    ParticipantsPrefiller participantsPrefiller;

    /**
     * Static description of getIsAdhocAllowed handed to the transaction advice.
     */
    private static JoinPoint.StaticPart joinPoint;

    static
    {
        Factory factory = new Factory("RequestOnlyInternalAssessmentService.java", RequestOnlyInternalAssessmentService.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getIsAdhocAllowed", "com.dradenor.suite.modules.qlf.services.utils.adhoc.RequestOnlyInternalAssessmentService", "", "", "", "boolean"), 87);
    }

    @Override
    protected List<String> draftSaveInternal() {

        // Existing assessments skip the check; for new ones it runs in a read-only transaction
        // through getIsAdhocAllowed.
        if (getDomainObject().isNew() && !getIsAdhocAllowed()) {
            throw new ValidationBusinessException(new TranslatableLabel("seria.adhoc.new.assessment.failed"));
        }

        // if autostart from seria is enable, the participants must be locked
        // immidiatly
        boolean autoStart = getDomainObject().shouldAutoStartFromSeria();
        if (autoStart) {
            getParticipantsAccessor().commit();
        } else {
            getParticipantsAccessor().draftCommit();
        }
        // The participant commit happens before this inherited save and the suspension after it;
        // the inherited result is discarded and an empty list returned.
        super.draftSaveInternal();

        if (!autoStart) {
            // Only drafts that will not auto-start have their task suspended and the responsible
            // refilled from the template.
            suspendAndReplaceResponsible();
        }
        return new ArrayList<String>();
    }

    /**
     * Suspends and unlocks the workflow task, then refills the responsible participant from the
     * template into the participants accessor.
     */
    private void suspendAndReplaceResponsible() {
        suspendAndUnlockTask();
        participantsPrefiller.prefillResponsibleFromTemplate((IInquiry) getDomainObject(),
                getParticipantsAccessor());
    }

    // runs getIsAdhocAllowedBody inside the read-only transaction advice
    @Transactional(readOnly = true)
    private boolean getIsAdhocAllowed() {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Conversions.booleanValue unboxes the advice's Object result back to a boolean.
        return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new RequestOnlyInternalAssessmentService$AjcClosure1(new Object[] {
            this
        }), joinPoint));
    }

    @Override
    protected void processPrefillingContribution(QLFQuestionnaire initializedQuestionnaire) {
        // Builds a supplier responder contribution holding one item per question reference of the
        // initialized questionnaire.
        QLFSupplierResponderContribution contribution = new QLFSupplierResponderContribution();

        Collection<IQuestionReference> questionReferences = initializedQuestionnaire.getQuestionReferences();
        for (IQuestionReference curQuestion : questionReferences) {
            QLFContributionItem newItem = new QLFContributionItem(curQuestion);
            contribution.addContributionItem(newItem);
        }
        contribution.setInquiry((IInquiry) getDomainObject());

        // The contribution is linked to the inquiry and marked finished before the evaluation
        // processor's finish step runs on it.
        contribution.setStatus(ContributionStatus.FINISHED);

        // The processor is created before processFinish and its answers are read afterwards; what
        // it holds then decides whether anything is saved.
        final AnswerProcessor answerProcessor = new AnswerProcessor(contribution, false);

        getEvaluationProcessor().processFinish(contribution);
        // With no answers nothing is saved.
        if (CollectionUtils.isNotEmpty(answerProcessor.getAnswers())) {

            // Workflow id AssessmentApproval saves through processSave; every other workflow saves
            // the answers with history against the inquiry.
            if (getDomainObject().getWorkflowId().equals("AssessmentApproval")) {
                answerProcessor.processSave();
            } else {
                answerProcessor.saveAnswersWithHistory((IAbstractInquiry) getDomainObject());
            }
        }
    }

    static final boolean getIsAdhocAllowedBody(RequestOnlyInternalAssessmentService service) {
        // Kept in a local rather than a field; an empty attribute collection yields true, and the
        // first inquiry not RELEASED yields false and stops the loop.
        boolean isAdhocAllowed = true;
        PeriodicAssessmentTemplate template = service.getDomainObject().getSeries().get();
        Collection<SeriaAttribute> seriaAttributes = service.seriaAttributeUtil.getTemplateAttributes(template);
        for (SeriaAttribute attribute : seriaAttributes) {
            if (!attribute.getInquiry().getStatus().equals(InquiryStatus.RELEASED)) {
                isAdhocAllowed = false;
                break;
            }
        }
        return isAdhocAllowed;
    }

}
