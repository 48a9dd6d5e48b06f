/*
 * Turns QLF inquiries and workflow task instances into notification events and hands each one to
 * the injected notification event processor. It also queries notification templates. The three
 * notify overloads all end in the four-argument version, which chooses between an assessment event
 * and a registration event. notifyForApproveStep builds an approve-step event from a task
 * instance. The two template queries share one DAO that is created lazily by getDAO and then kept
 * in a field.
 */
package com.dradenor.suite.modules.qlf.workflow.notification;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationBundle;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.workflow.events.QLFApproveStepAssessmentEvent;
import com.dradenor.suite.modules.qlf.workflow.events.QLFAssessmentEvent;
import com.dradenor.suite.modules.qlf.workflow.events.QLFRegistrationEvent;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class QLFNotificationService {
    /**
     * Injected by bean name, and used by every notify method to dispatch the event it builds.
     */
    @Resource(name = "notificationEventProcessor")
    protected NotificationEventProcessor notificationEventProcessor;

    /**
     * Starts null and is set on the first getDAO call, then reused for all later queries.
     */
    private DAO dao;

    /**
     * Notifies about the event. Allows notification template to recognize the inquiry to look up proper template.
     * @param eventName
     *            notification event name.
     * @param inquiry
     *            the inquiry this event correlates to.
     */
    public void notify(String eventName, IInquiry inquiry) {
        // The argument and the task identity are both passed on as null.
        notify(eventName, inquiry, null, null);
    }

    public void notify(String eventName, IInquiry inquiry, String argument){
        notify(eventName, inquiry, argument, null);
    }

    private DAO getDAO(Class clazz) {
        // Only the class given on the first call decides which DAO is created; later calls return
        // the cached one whatever class they pass, and both callers here pass
        // QLFNotificationTemplate.
        if (dao == null) {
            dao = DAOImpl.createDAO(clazz);
        }
        return dao;
    }

    /**
     * Notifies about the event. Allows notification template to recognize the inquiry to look up proper template.
     * @param eventName
     *            notification event name.
     * @param inquiry
     *            the inquiry this event correlates to.
     * @param argument
     *            the argument for the template.
     */
    public void notify(String eventName, IInquiry inquiry, String argument, WorkflowTaskIdentity workflowTaskIdentity) {
        Event event = null;

        // An Assessment gets a QLFAssessmentEvent; every other inquiry takes the registration
        // branch.
        if (inquiry instanceof com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment) {
            event = new QLFAssessmentEvent();
            ((QLFAssessmentEvent) event).setAssessment((com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment) inquiry);
            event.setName(eventName);
            event.setArgument(argument);
            ((QLFAssessmentEvent) event).setTaskIdentity(workflowTaskIdentity);
        } else {
            // Any inquiry that is not an Assessment is cast to Registration, so it must be one or
            // the cast throws ClassCastException.
            event = new QLFRegistrationEvent();
            ((QLFRegistrationEvent) event).setRegistration((com.dradenor.suite.modules.qlf.domain.process.registration.Registration) inquiry);
            event.setName(eventName);
            event.setArgument(argument);
            ((QLFRegistrationEvent) event).setTaskIdentity(workflowTaskIdentity);
        }

        // Dispatch happens only after name, argument and task identity are set, so the processor
        // sees a fully populated event.
        notificationEventProcessor.process(event);
    }


    public void notifyForApproveStep(String eventName, final XWETaskInstance xweTaskInstance, Assessment assessment) {
        // No argument is set on this event, unlike the inquiry-based events.
        Event event = new QLFApproveStepAssessmentEvent();
        event.setName(eventName);
        ((QLFApproveStepAssessmentEvent) event).setAssessment(assessment);
        ((QLFApproveStepAssessmentEvent) event).setTaskIdentity(new WorkflowTaskIdentity(String.valueOf(xweTaskInstance.getId())));
        ((QLFApproveStepAssessmentEvent) event).setDueDate(xweTaskInstance.getDueDate());
        ((QLFApproveStepAssessmentEvent) event).setTaskInstanceId(xweTaskInstance.getId());
        notificationEventProcessor.process(event);
    }


    public List<String> getSendTriggerAttributesForBundle(QLFNotificationBundle bundle) {

        // Selects the distinct non-null eventArgument values of templates in the given bundle
        // whose deleteFlag is false, giving the trigger names in use.
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFNotificationTemplate.class);
        criteria.add(Restrictions.eq("bundle", bundle));
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.isNotNull("eventArgument"));
        criteria.setProjection(Projections.distinct(Projections.property("eventArgument")));

        return getDAO(QLFNotificationTemplate.class).findByCriteria(criteria);
    }

    public List<QLFNotificationTemplate> findTemplatesByTriggerName(String triggerName) {

        DetachedCriteria criteria = DetachedCriteria.forClass(QLFNotificationTemplate.class);
        // Matches on eventArgument only, with no bundle or deleteFlag restriction, so templates
        // marked deleted are also returned.
        criteria.add(Restrictions.eq("eventArgument", triggerName));

        return getDAO(QLFNotificationTemplate.class).findByCriteria(criteria);
    }

    /**
     * The method to check if we need a provider which relies on a String body.
     */
    public static boolean isStringBasedEmailProviderNeeded(Event event){
        // A null event yields false; only the two external registration event names yield true.
        if(event != null && ("Registration_discarded_external".equals(event.getName()) || "Registration_finished_external".equals(event.getName()))){
            return true;
        }
        return false;
    }
}
