/*
 * Command that saves a request assessment as a draft inside a transaction. execute passes itself,
 * a closure and the static joinPoint to the transaction aspect's around advice, and the closure
 * calls executeBody. executeBody commits participants as a draft, runs the inherited draft save,
 * saves deadlines and, unless the assessment auto-starts from its series, suspends the task and
 * refills the responsible.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

class RequestAssessmentService$1 implements ICommand {

    RequestAssessmentService$1(RequestAssessmentService service)
    {
        this.service = service;
    }

    // runs executeBody inside the transaction advice
    @Override
    @Transactional
    public void execute()
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new RequestAssessmentService$1$AjcClosure1(new Object[] {
            this
        }), joinPoint);
    }
    static final void executeBody(RequestAssessmentService$1 command)
    {
        // Existing assessments always pass; a new one passes only when getIsAdhocAllowed finds
        // every series template attribute's inquiry released, otherwise the validation error is
        // thrown.
        if(!command.service.getDomainObject().isNew() || command.service.getIsAdhocAllowed())
        {
            command.service.getParticipantsAccessor().draftCommit();
            // Goes through a static helper because executeBody is static and cannot call super on
            // the service.
            RequestAssessmentService.callSuperDraftSaveInternal(command.service);
            command.service.saveDeadLines();
            if(!command.service.getDomainObject().shouldAutoStartFromSeria())
                command.service.suspendAndReplaceResponsible();
        } else
        {
            throw new ValidationBusinessException(new TranslatableLabel("seria.adhoc.new.assessment.failed"));
        }
    }

    final RequestAssessmentService service;
    /**
     * Static description of execute that is handed to the transaction advice on every call.
     */
    private static JoinPoint.StaticPart joinPoint;

    static 
    {
        Factory factory = new Factory("RequestAssessmentService.java", RequestAssessmentService$1.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "execute", "com.dradenor.suite.modules.qlf.services.utils.adhoc.RequestAssessmentService$1", "", "", "", "void"), 64);
    }

}
