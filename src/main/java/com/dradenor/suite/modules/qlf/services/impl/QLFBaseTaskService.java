/*
 * Abstract base for inquiry workflow task services that gives subclasses shared helpers around the
 * current domain object. It can look up the runtime process definition of a workflow object
 * through the workflow facade. It sets the object's status from the status resolver using the
 * current task name, and publishes a status-changed event for the object. It also runs whatever
 * validator the checkers factory builds for this service.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractTaskService;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.InquiryStatusResolver;
import com.dradenor.suite.modules.qlf.services.validators.BusinessCheckersFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class QLFBaseTaskService<Inquiry extends IInquiry> extends AbstractTaskService<Inquiry> {


    protected QLFBaseTaskService() {

    }

    /**
     * Hands the inquiry class to the superclass; the no-argument constructor leaves that to the
     * superclass default.
     */
    protected QLFBaseTaskService(Class<Inquiry> inquiryClass) {
        super(inquiryClass);
    }

    /**
     * The qualifier selects the propagator bean named jmsEventPropagator when more than one
     * IEventPropagator bean exists.
     */
    @Autowired
    @Qualifier("jmsEventPropagator")
    private IEventPropagator jmsEventPropagator;

    @Autowired
    protected InquiryStatusResolver statusResolver;

    @Autowired
    BusinessCheckersFactory businessCheckersFactory;


    protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject object) {
        return getWorkflowFacadeService().getRuntimeProcessDefinitionForObject(object.toIdClassPair());
    }

    protected void notifyStatusChanged() {
        jmsEventPropagator.send(getDomainObject(), "QLF_INQUIRY_STATUS_CHANGED");
    }

    /**
     * The new status depends on both the domain object and the current task name, so the same
     * object can resolve differently in different tasks.
     */
    protected void changeStatus() {
        getDomainObject().setStatus(statusResolver.resolveStatus(getDomainObject(), getTaskName()));
    }

    /**
     * The factory picks a validator for this service instance, and any validation failure surfaces
     * from that validator's validate call.
     */
    public void validate() {

        businessCheckersFactory.getBusinessValidator(this).validate();
    }

}
