/*
 * Command that finishes initiation of a request assessment inside a transaction, with execute
 * handing a closure to the aspect's around advice, which calls executeBody. The body commits
 * participants and runs the inherited finish. A ValidationBusinessException is handled instead of
 * rethrown: the task is suspended and the responsible refilled, an auto-starting assessment
 * triggers the failure notification, and the exception is logged at info level.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

class RequestAssessmentService$2 implements ICommand {

    RequestAssessmentService$2(RequestAssessmentService service)
    {
        this.service = service;
    }

    // runs executeBody inside the transaction advice
    @Override
    @Transactional
    public void execute()
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new RequestAssessmentService$2$AjcClosure1(new Object[] {
            this
        }), joinPoint);
    }
    static final void executeBody(RequestAssessmentService$2 command)
    {
        try
        {
            command.service.getParticipantsAccessor().commit();
            // Static bridge to super.finishInitiation, which a static body cannot call directly.
            RequestAssessmentService.callSuperFinishInitiation(command.service);
        }
        catch(ValidationBusinessException ex)
        {
            // Only ValidationBusinessException is handled here; any other exception leaves
            // execute.
            command.service.suspendAndReplaceResponsible();
            // The notification goes out only for assessments meant to start automatically from
            // their series.
            if(command.service.getDomainObject().shouldAutoStartFromSeria())
                (command.service).qlfNotificationService.notify("Auto_Start_Assessment_Failed", (IInquiry)command.service.getDomainObject());
            command.service.logger.info(ex.getMessage(), ex);
        }
    }

    final RequestAssessmentService service;
    private static JoinPoint.StaticPart joinPoint;

    static 
    {
        Factory factory = new Factory("RequestAssessmentService.java", RequestAssessmentService$2.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "execute", "com.dradenor.suite.modules.qlf.services.utils.adhoc.RequestAssessmentService$2", "", "", "", "void"), 102);
    }

}
