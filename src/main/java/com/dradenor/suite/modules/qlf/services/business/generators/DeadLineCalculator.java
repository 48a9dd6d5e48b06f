/*
 * Computes due dates for an inquiry's workflow tasks from the periods configured on its template
 * and writes them into a list of task deadlines. setupDeadLines loads the inquiry's stored list
 * from the workflow facade, fills it and hands it back to the facade, while the other public
 * methods fill a list and return it without saving. fillDeadLines runs one setup method per usable
 * period. Each starts its own Calendar at the inquiry's creation date, adds the periods of the
 * earlier stages plus its own, and stores the result under a task name chosen from the inquiry's
 * class and workflow id.
 */
package com.dradenor.suite.modules.qlf.services.business.generators;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.services.utils.TimePeriodConverter;
import com.dradenor.suite.modules.xwe.qlf.util.ScheduledEventSubscriptionUtil;
import com.dradenor.suite.xwe.XWEWorkflowFacadeServiceImpl;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class DeadLineCalculator {

    /**
     * Reads and stores task deadlines keyed by the inquiry's id/class pair; used by getDeadLines
     * and setupDeadLines.
     */
    @Autowired
    @Qualifier("xweWorkflowFacadeService")
    XWEWorkflowFacadeServiceImpl workflowFacadeService;

    /**
     * Used only by setupInitiateDeadLine, to register scheduled events for initiate tasks that
     * have a deadline.
     */
    @Autowired
    private ScheduledEventSubscriptionUtil eventSubscriptionUtil;

    public void setupDeadLines(ITemplate template, IInquiry inquiry) {

        // The list is filled in place, so the same instance that was loaded is passed back to the
        // facade.
        List<ITaskDeadLine> deadLines = getDeadLines(template, inquiry);
        workflowFacadeService.saveDeadLines(inquiry.toIdClassPair(), deadLines);

    }

    /**
     * Fills a list supplied by the caller instead of loading one; the list is changed in place and
     * also returned, and nothing is saved.
     */
    public List<ITaskDeadLine> getDeadlinesByInquiryTemplate(List<ITaskDeadLine> deadlines, IInquiry inquiry,
            BaseTemplate template) {
        return fillDeadLines(template, inquiry, deadlines);
    }

    /**
     * Loads the stored list for the inquiry and fills it without saving it back.
     */
    public List<ITaskDeadLine> getDeadLines(ITemplate template, IInquiry inquiry) {

        List<ITaskDeadLine> deadLines = workflowFacadeService.getDeadLines(inquiry.toIdClassPair());

        return fillDeadLines(template, inquiry, deadLines);
    }

    /**
     * A stage is processed only when its period exists with a non-negative duration. A zero
     * duration still produces a deadline, equal to the end of the preceding periods. The stages
     * are calculated independently, each from the creation date, so the order of these calls
     * changes no computed date.
     */
    private List<ITaskDeadLine> fillDeadLines(ITemplate template, IInquiry i, List<ITaskDeadLine> deadlines) {
        if ((template.getInitiatePeriod() != null) && (template.getInitiatePeriod().getDuration() != null)
                && (template.getInitiatePeriod().getDuration() >= 0)) {
            setupInitiateDeadLine(template, i, deadlines);
        }
        if ((template.getRespondPeriod() != null) && (template.getRespondPeriod().getDuration() != null)
                && (template.getRespondPeriod().getDuration() >= 0)) {

            setupExternalRespondDeadLine(template, i, deadlines);
        }
        if ((template.getRespondInternalPeriod() != null) && (template.getRespondInternalPeriod().getDuration() != null)
                && (template.getRespondInternalPeriod().getDuration() >= 0)) {

            setupInternalRespondDeadLine(template, i, deadlines);
        }

        if ((template.getReleasePeriod() != null) && (template.getReleasePeriod().getDuration() != null)
                && (template.getReleasePeriod().getDuration() >= 0)) {
            setupReleaseDeadLine(template, i, deadlines);
        }

        return deadlines;

    }

    /**
     * The release due date is the creation date plus the periods of every stage before release in
     * the template's workflow, then the release period. For example, a workflow outside the
     * excluded kinds with day-based dimensions and periods of initiate 3, respond 14, internal 5
     * and release 1 gives creation plus 23 days.
     */
    private void setupReleaseDeadLine(ITemplate template, IInquiry i, List<ITaskDeadLine> deadlines) {
        // A fresh Calendar per stage, in the default time zone, keeps this date from depending on
        // the other stage calculations.
        Calendar cal = Calendar.getInstance();
        cal.setTime(i.getCreatedDate());

        // Spontaneous workflows do not count the initiate period, as in the respond calculations
        // below.
        if (!(template.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)
                || template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration))) {
            if ((template.getInitiatePeriod() != null) && (template.getInitiatePeriod().getDuration() != null)) {
                // The template's dimension is mapped to a Calendar field constant for
                // Calendar.add; when no mapping exists, this period is simply not added.
                Optional<Integer> dimensionInitOptional = TimePeriodConverter.getCalendarPeriodEquivalent(
                        template.getInitiatePeriod().getDimension());
                if (dimensionInitOptional.isPresent()) {
                    cal.add(dimensionInitOptional.get(), template.getInitiatePeriod().getDuration());
                }

            }
        }

        // Quick registration adds neither respond period. Spontaneous, approval and third-party
        // quick workflows skip only the external respond period and still add the internal one.
        if (!(template.getType().getWorkflow().equals(WorkflowValue.Quick_Registration))) {
            if (!(template.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)
                    || template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)
                    || template.getType().getWorkflow().equals(WorkflowValue.Approval)
                    || template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Quick_Registration))) {
                if ((template.getRespondPeriod() != null) && (template.getRespondPeriod().getDuration() != null)) {
                    Optional<Integer> dimensionRespOptional = TimePeriodConverter
                            .getCalendarPeriodEquivalent(template.getRespondPeriod().getDimension());
                    if (dimensionRespOptional.isPresent()) {
                        cal.add(dimensionRespOptional.get(), template.getRespondPeriod().getDuration());
                    }

                }
            }
            if ((template.getRespondInternalPeriod() != null)
                    && (template.getRespondInternalPeriod().getDuration() != null)) {
                Optional<Integer> dimensionOptional = TimePeriodConverter
                        .getCalendarPeriodEquivalent(template.getRespondInternalPeriod().getDimension());
                if (dimensionOptional.isPresent()) {
                    cal.add(dimensionOptional.get(), template.getRespondInternalPeriod().getDuration());
                }

            }
        }

        // This has no null check because fillDeadLines calls this method only when the release
        // period and its duration are set.
        Optional<Integer> dimensionRelOptional = TimePeriodConverter
                .getCalendarPeriodEquivalent(template.getReleasePeriod().getDimension());
        if (dimensionRelOptional.isPresent()) {
            cal.add(dimensionRelOptional.get(), template.getReleasePeriod().getDuration());
        }

        // Task names depend on the inquiry's class and workflow id string, not on the template's
        // workflow enum used above. An assessment with any other id gets the approval task and a
        // registration with any other id gets the quick registration task. An inquiry of neither
        // class has no deadline written.
        if (i instanceof Assessment) {
            if (i.getWorkflowId().equals("QLFSupplierAssessment")) {

                saveTaskDueDates(deadlines, "Release_Assessment", cal.getTime());

            } else if (i.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
                saveTaskDueDates(deadlines, "Release_Assessment_Third_Party", cal.getTime());
            } else {

                saveTaskDueDates(deadlines, "Release_Approval", cal.getTime());
            }

        } else if (i instanceof Registration) {
            if (i.getWorkflowId().equals("SpontaneousRegistration")) {

                saveTaskDueDates(deadlines, "Spontaneous_Registration_Clearing", cal.getTime());

            } else if (i.getWorkflowId().equals("ThirdPartySpontaneousRegistration")) {
                saveTaskDueDates(deadlines, "Spontaneous_Registration_Clearing_Third_Party",
                        cal.getTime());
            } else if (i.getWorkflowId().equals("InvitedRegistration")) {
                saveTaskDueDates(deadlines, "Release_Invited_Registration", cal.getTime());
            } else if (i.getWorkflowId().equals("ThirdPartyInvitedRegistration")) {
                saveTaskDueDates(deadlines, "Release_Invited_Registration_Third_Party",
                        cal.getTime());
            } else if (i.getWorkflowId().equals("ThirdPartyQuickRegistration")) {
                saveTaskDueDates(deadlines, "Release_Quick_Registration_Third_Party",
                        cal.getTime());
            } else {
                saveTaskDueDates(deadlines, "Release_Quick_Registration", cal.getTime());
            }

        }
    }

    /**
     * The internal respond due date is the creation date plus initiate (except in spontaneous
     * workflows), plus external respond where that applies, plus the internal respond period.
     */
    private void setupInternalRespondDeadLine(ITemplate template, IInquiry i, List<ITaskDeadLine> deadlines) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(i.getCreatedDate());

        if (!((template.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)
                || template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)))) {
            if ((template.getInitiatePeriod() != null) && (template.getInitiatePeriod().getDuration() != null)) {
                Optional<Integer> dimensionInitOptional = TimePeriodConverter.getCalendarPeriodEquivalent(
                        template.getInitiatePeriod().getDimension());
                if (dimensionInitOptional.isPresent()) {
                    cal.add(dimensionInitOptional.get(), template.getInitiatePeriod().getDuration());
                }
            }
        }

        // Spontaneous, approval and third-party quick workflows skip the external respond period,
        // so for them the internal deadline follows directly after initiate, or after the creation
        // date in the spontaneous case.
        if (!(template.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)
                || template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)
                || template.getType().getWorkflow().equals(WorkflowValue.Approval)
                || template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Quick_Registration))) {
            if ((template.getRespondPeriod() != null) && (template.getRespondPeriod().getDuration() != null)
                    && template.getRespondPeriod().getDuration() >= 0) {
                Optional<Integer> dimensionRespOptional = TimePeriodConverter
                        .getCalendarPeriodEquivalent(template.getRespondPeriod().getDimension());
                if (dimensionRespOptional.isPresent()) {
                    cal.add(dimensionRespOptional.get(), template.getRespondPeriod().getDuration());
                }

            }
        }

        // This has no null check because fillDeadLines runs this method only when the internal
        // respond period and its duration are set.
        Optional<Integer> dimensionOptional = TimePeriodConverter
                .getCalendarPeriodEquivalent(template.getRespondInternalPeriod().getDimension());

        if (dimensionOptional.isPresent()) {
            cal.add(dimensionOptional.get(), template.getRespondInternalPeriod().getDuration());
        }

        // An assessment whose workflow id is neither named id gets the approval answer task.
        if (i instanceof Assessment) {
            if (i.getWorkflowId().equals("QLFSupplierAssessment")) {

                saveTaskDueDates(deadlines, "Personal_Purchaser_Answers", cal.getTime());

            } else if (i.getWorkflowId().equals("ThirdPartySupplierAssessment")) {

                saveTaskDueDates(deadlines, "Personal_Purchaser_Answers_Third_Party", cal.getTime());
            } else {

                saveTaskDueDates(deadlines, "Answer_Assessment_Approval", cal.getTime());
            }

        } else if (i instanceof Registration) {
            if (i.getWorkflowId().equals("SpontaneousRegistration")) {

                saveTaskDueDates(deadlines, "Purchaser_Answers_Registration", cal.getTime());

            } else if (i.getWorkflowId().equals("ThirdPartySpontaneousRegistration")) {
                saveTaskDueDates(deadlines, "Purchaser_Answers_Registration_Third_Party",
                        cal.getTime());

            } else if (i.getWorkflowId().equals("ThirdPartyInvitedRegistration")) {
                saveTaskDueDates(deadlines, "Internal_Answer_Invited_Registration_Third_Party",
                        cal.getTime());
            } else if (i.getWorkflowId().equals("InvitedRegistration")) {
                saveTaskDueDates(deadlines, "Purchaser_Answers_Invited_Registration", cal.getTime());
            } else if (i.getWorkflowId().equals("ThirdPartyQuickRegistration")) {
                saveTaskDueDates(deadlines, "Internal_Answer_Quick_Registration_Third_Party",
                        cal.getTime());
            }

        }

    }

    /**
     * The external respond due date is the creation date plus the respond period, with initiate
     * added in between except for spontaneous workflows. For example, initiate 2 days and respond
     * 10 days give creation plus 12 days with day-based dimensions.
     */
    private void setupExternalRespondDeadLine(ITemplate template, IInquiry i, List<ITaskDeadLine> deadlines) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(i.getCreatedDate());

        if (!(template.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)
                || template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration))) {
            // Except for spontaneous workflows, counting starts from the end of the initiate period
            // before adding the external respond period, as in the other respond and release
            // calculations.
            if ((template.getInitiatePeriod() != null) && (template.getInitiatePeriod().getDuration() != null)) {
                Optional<Integer> dimensionInitOptional = TimePeriodConverter.getCalendarPeriodEquivalent(
                        template.getInitiatePeriod().getDimension());
                if (dimensionInitOptional.isPresent()) {
                    cal.add(dimensionInitOptional.get(), template.getInitiatePeriod().getDuration());
                }
            }
        }

        Optional<Integer> dimensionOptional = TimePeriodConverter
                .getCalendarPeriodEquivalent(template.getRespondPeriod().getDimension());

        if (dimensionOptional.isPresent()) {
            cal.add(dimensionOptional.get(), template.getRespondPeriod().getDuration());
        }

        // Only the two named assessment workflow ids map to an external answer task here; other
        // assessment ids leave the list unchanged.
        if (i instanceof Assessment) {
            if (i.getWorkflowId().equals("QLFSupplierAssessment")) {
                saveTaskDueDates(deadlines, "Supplier_Answers", cal.getTime());

            } else if (i.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
                saveTaskDueDates(deadlines, "Supplier_Answers_Third_Party", cal.getTime());
            }

        } else if (i instanceof Registration) {
            if (i.getWorkflowId().equals("SpontaneousRegistration")) {

                saveTaskDueDates(deadlines, "Self_Registration", cal.getTime());

            } else if (i.getWorkflowId().equals("ThirdPartySpontaneousRegistration")) {
                saveTaskDueDates(deadlines, "Self_Registration_Third_Party", cal.getTime());

            } else if (i.getWorkflowId().equals("ThirdPartyInvitedRegistration")) {
                saveTaskDueDates(deadlines, "External_Answer_Invited_Registration_Third_Party",
                        cal.getTime());

            } else if (i.getWorkflowId().equals("InvitedRegistration")) {
                saveTaskDueDates(deadlines, "Answer_Invited_Registration", cal.getTime());

            }
        }

    }

    /**
     * The initiate due date is the creation date plus the initiate period alone, because initiate
     * is the first stage in the chain.
     */
    private void setupInitiateDeadLine(ITemplate template, IInquiry i, List<ITaskDeadLine> deadlines) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(i.getCreatedDate());

        Optional<Integer> dimensionOptional = TimePeriodConverter
                .getCalendarPeriodEquivalent(template.getInitiatePeriod().getDimension());
        if (dimensionOptional.isPresent()) {
            cal.add(dimensionOptional.get(), template.getInitiatePeriod().getDuration());

        }

        // An assessment with any other workflow id uses the approval initiate task.
        if (i instanceof Assessment) {

            if (i.getWorkflowId().equals("QLFSupplierAssessment")) {
                saveTaskDueDates(deadlines, "Initiate_Assessment", cal.getTime());

            } else if (i.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
                saveTaskDueDates(deadlines, "Initiate_Assessment_Third_Party", cal.getTime());
            } else {
                saveTaskDueDates(deadlines, "Initiate_Approval", cal.getTime());
            }

            // Scans the whole list rather than reusing the date just computed, so an event is
            // registered for any matching initiate entry that holds a deadline. Entries whose
            // deadline is still null are skipped.
            for (ITaskDeadLine taskDeadLine : deadlines) {
                if ((taskDeadLine.getDeadLine() != null)
                        && (taskDeadLine.getTaskName().equals("Initiate_Assessment")
                        || taskDeadLine.getTaskName().equals("Initiate_Assessment_Third_Party")
                        || taskDeadLine.getTaskName().equals("Initiate_Approval"))) {
                    eventSubscriptionUtil.registerEventsForTask(taskDeadLine.getTaskName(), i,
                            taskDeadLine.getDeadLine());
                }
            }
        } else if (i instanceof Registration) {
            // Spontaneous registration ids have no branch here, so no initiate deadline is written
            // for them.
            if (i.getWorkflowId().equals("QuickRegistration")) {
                saveTaskDueDates(deadlines, "Initiate_Quick_Registration", cal.getTime());
            } else if (i.getWorkflowId().equals("ThirdPartyQuickRegistration")) {
                saveTaskDueDates(deadlines, "Initiate_Quick_Registration_Third_Party",
                        cal.getTime());
            } else if (i.getWorkflowId().equals("ThirdPartyInvitedRegistration")) {
                saveTaskDueDates(deadlines, "Initiate_Invited_Registration_Third_Party",
                        cal.getTime());
            } else if (i.getWorkflowId().equals("InvitedRegistration")) {
                saveTaskDueDates(deadlines, "Initiate_Invited_Registration", cal.getTime());
            }

            // Only entries with one of the three task names below and a non-null deadline trigger
            // event registration.
            for (ITaskDeadLine taskDeadLine : deadlines) {

                if ((taskDeadLine.getDeadLine() != null) && (taskDeadLine.getTaskName()
                        .equals("Initiate_Quick_Registration")
                        || taskDeadLine.getTaskName().equals("Initiate_Quick_Registration_Third_Party")
                        || taskDeadLine.getTaskName().equals("Initiate_Invited_Registration"))) {
                    eventSubscriptionUtil.registerEventsForTask(taskDeadLine.getTaskName(), i,
                            taskDeadLine.getDeadLine());
                }
            }
        }
    }

    /**
     * Sets the date on every existing entry whose task name matches, including duplicates. No
     * entry is ever appended, so a task absent from the list receives no deadline, and a later
     * call for the same name overwrites an earlier date.
     */
    private void saveTaskDueDates(List<ITaskDeadLine> deadlines, String taskName, Date date) {

        for (ITaskDeadLine deadLine : deadlines) {
            if (deadLine.getTaskName().equals(taskName)) {
                deadLine.setDeadLine(date);
            }
        }
    }

}
