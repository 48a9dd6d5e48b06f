/*
 * Builds assessment events and passes them to the shared notification event processor. It also
 * lists the distinct event arguments of non-deleted risk notification templates. Alert-triggered
 * events carry the alert's assessment, the alert itself, and the alert definition's notification
 * trigger as their argument. Named events carry the event name and an optional workflow task
 * identity; the two-argument form passes null for the task. The template query runs in a read-only
 * transaction: a closure is handed to the transaction aspect's around advice, which calls back
 * into a static body method. Both collaborators come from required setters.
 */
package com.dradenor.suite.modules.ris.business.notification;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationTemplate;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Risk module notification service.<br/>
 * Passes assessment notification events to the notification event processor.
 *
 */
@SuppressWarnings("unchecked")
public class RiskNotificationService implements IRiskNotificationService {
    /**
     * Receives every event built by the notify methods.
     */
    private NotificationEventProcessor notificationEventProcessor;
    /**
     * Used only by the template event-argument query.
     */
    private DAO<RiskNotificationTemplate> notificationTemplateDao;

    // ************************************************************************
    // Public implementation of IRiskNotificationService.
    // ************************************************************************

    @Override
    public void notify(final Alert alert) {
        // A new event is built for each call, so no state is shared between notifications.
        final AssessmentEvent event = new AssessmentEvent();

        // The assessment is used as the alert returns it, without the unwrap that the named-event
        // path applies.
        Assessment assessment = alert.getAssessment();
        
        event.setDomainObject(assessment);
        event.setAlert(alert);
        // No event name is set on this path. The finder matches custom-field templates on the
        // event argument, so this trigger value is what links an alert to its templates.
        event.setArgument(alert.getAlertDefinition().getNotificationTrigger());

        notificationEventProcessor.process(event);
    }

    @Override
    public void notify(final String eventName, final Assessment assessment) {
        // Delegates with a null task identity, so application-triggered events carry no workflow
        // task.
        notify(eventName, assessment, null);
    }

    @Override
    public void notify(final String eventName, final Assessment assessment, final WorkflowTaskIdentity workflowTaskIdentity) {
    	final AssessmentEvent event = new AssessmentEvent();

        // IMPORTANT! no false proxy 
        event.setDomainObject(DomainObjectUtil.unwrapAndCast(assessment, Assessment.class));

        // The finder compares this name with the event name of each non-custom-field template.
        event.setName(eventName);
        // This may be null when the call comes from the two-argument overload.
        event.setTaskIdentity(workflowTaskIdentity);

        notificationEventProcessor.process(event);
    }

    @Transactional(readOnly = true)
    @Override
    public List<String> getNotificationTemplatesEventArguments() {
        // Fetches the transaction aspect singleton so the query body runs inside its around
        // advice.
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The closure's state holds only this instance, at index 0.
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new EventArgumentsClosure(new Object[] { this }), joinPoint$0);
    }

    // ************************************************************************
    // Getters and setters
    // ************************************************************************

    @Required
    public void setNotificationEventProcessor(NotificationEventProcessor notificationEventProcessor) {
        this.notificationEventProcessor = notificationEventProcessor;
    }

    @Required
    public void setNotificationTemplateDao(DAO<RiskNotificationTemplate> notificationTemplateDao) {
        this.notificationTemplateDao = notificationTemplateDao;
    }

    private static List getNotificationTemplatesEventArgumentsBody(final RiskNotificationService notificationService) {
		// Projects only the distinct eventArgument values of templates whose deleteFlag is false,
		// so the DAO returns strings rather than template entities. For example, live templates
		// with arguments A, A and B yield A and B once each.
		DetachedCriteria criteria = DetachedCriteria.forClass(RiskNotificationTemplate.class);
		criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.setProjection(Projections.distinct(Projections.property("eventArgument")));
        return notificationService.notificationTemplateDao.findByCriteria(criteria);
    }
    
    static {
        // The join point must be built before getNotificationTemplatesEventArguments first passes
        // it to the aspect.
        initJoinPoints();
    }

    private static JoinPoint.StaticPart joinPoint$0;

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("RiskNotificationService.java", RiskNotificationService.class);
        // These strings name the method, its declaring class, its empty parameter list and its
        // List return type. They should be kept in step with the real declaration if the method
        // changes.
        joinPoint$0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNotificationTemplatesEventArguments", "com.dradenor.suite.modules.ris.business.notification.RiskNotificationService", "", "", "", "java.util.List"), 65);
    }

    /**
     * Runs the method body inside the transaction advice.
     */
    private static final class EventArgumentsClosure extends AroundClosure {
        public EventArgumentsClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(final Object[] state) {
            // Casts index 0 back to the service so the static body can reach its template DAO.
            return RiskNotificationService.getNotificationTemplatesEventArgumentsBody((RiskNotificationService) state[0]);
        }
    }
}
