/*
 * Service for requesting an assessment within a periodic series, overriding draft save and finish
 * initiation of the inherited initiation service. Both overrides wrap their work in a command
 * object that authenticationRunner runs as the system user; the command calls back into the
 * package-level helpers here under a transaction. Deadlines given through setDeadlines are merged
 * into the workflow's existing ones on draft save. getIsAdhocAllowed checks in a read-only
 * transaction that every attribute inquiry of the series template is released and stores the
 * answer in isAdhocAllowed.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc;

import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ParticipantsPrefiller;
import com.dradenor.suite.modules.qlf.services.impl.InitiateAssessmentServiceImpl;
import com.dradenor.suite.modules.qlf.services.utils.SeriaAttributeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class RequestAssessmentService extends InitiateAssessmentServiceImpl<Assessment> {

    Logger logger = Log.getLogger(RequestAssessmentService.class);

    @Autowired
    SeriaAttributeUtil seriaAttributeUtil;

    @Autowired
    AuthenticationRunner authenticationRunner;

    @Autowired
    ParticipantsPrefiller participantsPrefiller;

    /**
     * Null until getIsAdhocAllowedBody runs; afterwards holds the most recently computed answer.
     */
    protected Boolean isAdhocAllowed = null;
    /**
     * Deadlines supplied by the caller; while null, saveDeadLines writes nothing to the workflow.
     */
    List<ITaskDeadLine> deadLines;

    private static JoinPoint.StaticPart joinPoint;

    static
    {
        Factory factory = new Factory("RequestAssessmentService.java", RequestAssessmentService.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getIsAdhocAllowed", "com.dradenor.suite.modules.qlf.services.utils.adhoc.RequestAssessmentService", "", "", "", "boolean"), 81);
    }

    public void setDeadlines(List<ITaskDeadLine> deadlines) {
        deadLines = deadlines;
    }

    @Override
    protected List<String> draftSaveInternal() {
        // The command performs the whole save; this method always returns an empty list.
        authenticationRunner.runAsSystem(new RequestAssessmentService$1(this));
        return new ArrayList<String>();
    }

    // runs getIsAdhocAllowedBody inside the read-only transaction advice
    @Transactional(readOnly = true)
    final boolean getIsAdhocAllowed() {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Conversions.booleanValue unboxes the advice's Object result back to a boolean.
        return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new RequestAssessmentService$AjcClosure1(new Object[] {
            this
        }), joinPoint));
    }

    @Override
    public void finishInitiation() {
        // Validation failures are handled inside the command, so they do not reach the caller.
        authenticationRunner.runAsSystem(new RequestAssessmentService$2(this));
    }

    final void suspendAndReplaceResponsible() {
        suspendAndUnlockTask();
        participantsPrefiller.prefillResponsibleFromTemplate((IInquiry) getDomainObject(),
                getParticipantsAccessor());
    }

    final void saveDeadLines() {
        IWorkflowFacadeService wfService = getWorkflowFacadeService();

        List<ITaskDeadLine> existingDeadlines = wfService
                .getDeadLines(getDomainObject().toIdClassPair());
        // Only tasks the workflow already has are updated; a supplied deadline with no matching
        // task name is ignored, and if names repeat the last match wins. Example: existing tasks A
        // and B with supplied A only gives A the new deadline, B keeps its own, and both are saved
        // back.
        if (deadLines != null) {
            for (ITaskDeadLine existingDeadLine : existingDeadlines) {
                for (ITaskDeadLine deadline : deadLines) {
                    if (existingDeadLine.getTaskName().equals(deadline.getTaskName())) {
                        existingDeadLine.setDeadLine(deadline.getDeadLine());
                    }
                }
            }
            wfService.saveDeadLines(getDomainObject().toIdClassPair(), existingDeadlines);
        }
    }

    /**
     * Static bridges let the static command bodies reach the superclass implementations, which
     * need super on this instance.
     */
    static List<String> callSuperDraftSaveInternal(RequestAssessmentService service) {
        return service.superDraftSaveInternal();
    }

    static void callSuperFinishInitiation(RequestAssessmentService service) {
        service.superFinishInitiation();
    }

    static final boolean getIsAdhocAllowedBody(RequestAssessmentService service) {
        // Starts true, so a template without attributes allows ad hoc requests; the first inquiry
        // not RELEASED sets false and ends the loop.
        service.isAdhocAllowed = true;
        PeriodicAssessmentTemplate template = service.getDomainObject().getSeries().get();
        Collection<SeriaAttribute> seriaAttributes = service.seriaAttributeUtil.getTemplateAttributes(template);
        for (SeriaAttribute attribute : seriaAttributes) {
            if (!attribute.getInquiry().getStatus().equals(InquiryStatus.RELEASED)) {
                service.isAdhocAllowed = false;
                break;
            }
        }
        return service.isAdhocAllowed;
    }

    /**
     * Private helpers that expose the inherited implementations to the static bridges above.
     */
    private List<String> superDraftSaveInternal() {
        return super.draftSaveInternal();
    }

    private void superFinishInitiation() {
        super.finishInitiation();
    }

}
