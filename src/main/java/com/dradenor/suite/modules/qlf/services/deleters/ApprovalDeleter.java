/*
 * Deletes approvals through the base entity deleter. Afterwards, when a JMS event propagator has
 * been injected, it sends an approval-updated event for the deleted approval.
 */
package com.dradenor.suite.modules.qlf.services.deleters;

import com.dradenor.suite.kernel.services.newapproach.impl.BasicEntityDeleterImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ApprovalDeleter extends BasicEntityDeleterImpl<Approval> {

    /**
     * This bean is optional, so with none available the field stays null and deletion runs without
     * sending any event.
     */
    @Autowired(required = false)
    private IEventPropagator jmsEventPropagator;

    public ApprovalDeleter(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public void delete(Approval approval) {
        super.delete(approval);
        if (jmsEventPropagator != null) {
            jmsEventPropagator.send(approval, "QLF_APPROVAL_UPDATED");
        }
    }
}
