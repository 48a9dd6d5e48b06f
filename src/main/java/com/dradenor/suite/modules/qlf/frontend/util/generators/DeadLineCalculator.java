/*
 * Computes due dates for an inquiry's workflow tasks from its template's period settings and
 * writes them into the inquiry's task deadline records. The public methods get a list of deadline
 * records, either fetched from the workflow facade by the inquiry's id/class pair or passed in by
 * the caller. fillDeadLines then runs one setup step per configured period: initiate, external
 * respond, internal respond and release. Each step starts from the inquiry's created date, adds
 * the earlier periods that apply to the template's workflow plus its own period, picks a task name
 * from the inquiry type and workflow id, and stamps that date on the matching records.
 * setupDeadLines then saves the list back through the facade.
 */
package com.dradenor.suite.modules.qlf.frontend.util.generators;

import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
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

    @Autowired
    private ScheduledEventSubscriptionUtil eventSubscriptionUtil;

    /**
     * Full round trip: reads the stored records, recomputes them in place and writes the same list
     * back. Only records whose task names match a name chosen below get a new date; the rest are
     * saved unchanged.
     */
    public void setupDeadLines(ITemplate template, IInquiry inquiry) {
        List<ITaskDeadLine> deadLineList = getDeadLines(template, inquiry);
        workflowFacadeService.saveDeadLines(inquiry.toIdClassPair(), deadLineList);
    }

    /**
     * Both reading and saving deadline records go through this facade, keyed by the inquiry's
     * id/class pair.
     */
    @Autowired
    @Qualifier("xweWorkflowFacadeService")
    XWEWorkflowFacadeServiceImpl workflowFacadeService;

    /**
     * Fills a list the caller supplies instead of fetching one. The records are changed in place,
     * so the returned list is the argument itself.
     */
    public List<ITaskDeadLine> getDeadlinesByInquiryTemplate(List<ITaskDeadLine> deadLineList, IInquiry inquiry, BaseTemplate template) {
        deadLineList = fillDeadLines(template, inquiry, deadLineList);
        return deadLineList;
    }

    /**
     * Fetches and fills but does not save; persisting the result is left to the caller, as
     * setupDeadLines does.
     */
    public List<ITaskDeadLine> getDeadLines(ITemplate template, IInquiry inquiry) {
        List<ITaskDeadLine> deadLineList = workflowFacadeService.getDeadLines(inquiry.toIdClassPair());
        deadLineList = fillDeadLines(template, inquiry, deadLineList);

        return deadLineList;
    }

    /**
     * A period is used only when it exists and its duration is non-null and zero or more;
     * otherwise that task's record keeps its earlier value. Each step builds its own Calendar from
     * the created date, so the four calls don't read each other's results and their order doesn't
     * change any date.
     */
    private List<ITaskDeadLine> fillDeadLines(ITemplate template, IInquiry inquiry, List<ITaskDeadLine> deadLineList) {
        if (template.getInitiatePeriod() != null && template.getInitiatePeriod().getDuration() != null && template.getInitiatePeriod().getDuration() >= 0) {
            setupInitiateDeadLine(template, inquiry, deadLineList);
        }
        if (template.getRespondPeriod() != null && template.getRespondPeriod().getDuration() != null && template.getRespondPeriod().getDuration() >= 0) {
            setupExternalRespondDeadLine(template, inquiry, deadLineList);
        }
        if (template.getRespondInternalPeriod() != null && template.getRespondInternalPeriod().getDuration() != null && template.getRespondInternalPeriod().getDuration() >= 0) {
            setupInternalRespondDeadLine(template, inquiry, deadLineList);
        }
        if (template.getReleasePeriod() != null && template.getReleasePeriod().getDuration() != null && template.getReleasePeriod().getDuration() >= 0) {
            setupReleaseDeadLine(template, inquiry, deadLineList);
        }
        return deadLineList;
    }

    /**
     * The release deadline stacks the earlier phases. Example: a workflow with no exclusions
     * below, with initiate 2 DAY, respond 1 WEEK, internal 3 DAY and release 1 MONTH, gives
     * created date + 2 days + 7 days + 3 days, then + 1 month. Here the earlier periods need only
     * a non-null duration to be counted.
     */
    private void setupReleaseDeadLine(ITemplate template, IInquiry inquiry, List<ITaskDeadLine> deadLineList) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(inquiry.getCreatedDate());
        // Spontaneous registration workflows (own or third party) have no initiate phase counted.
        if (!template.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)
                && !template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)
                && template.getInitiatePeriod() != null
                && template.getInitiatePeriod().getDuration() != null) {
            calendar.add(getCalendarPeriodEquivalent(template.getInitiatePeriod().getDimension()), template.getInitiatePeriod().getDuration());
        }
        // For Quick_Registration the release counts straight from the end of the initiate phase;
        // both respond phases are skipped.
        if (!template.getType().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
            // The external respond period is left out for spontaneous, Approval and
            // Third_Party_Quick_Registration workflows even when set.
            // Third_Party_Quick_Registration still passes the outer check, so its internal period
            // is added.
            if (!template.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)
                    && !template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)
                    && !template.getType().getWorkflow().equals(WorkflowValue.Approval)
                    && !template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Quick_Registration)
                    && template.getRespondPeriod() != null
                    && template.getRespondPeriod().getDuration() != null) {
                calendar.add(getCalendarPeriodEquivalent(template.getRespondPeriod().getDimension()), template.getRespondPeriod().getDuration());
            }
            if (template.getRespondInternalPeriod() != null && template.getRespondInternalPeriod().getDuration() != null) {
                calendar.add(getCalendarPeriodEquivalent(template.getRespondInternalPeriod().getDimension()), template.getRespondInternalPeriod().getDuration());
            }
        }
        // fillDeadLines has already checked that the release period and its duration are non-null.
        calendar.add(getCalendarPeriodEquivalent(template.getReleasePeriod().getDimension()), template.getReleasePeriod().getDuration());
        // The task name comes from the inquiry's workflow id string, not from the template's
        // workflow enum used above; the two are read separately.
        if (inquiry instanceof Assessment) {
            if (inquiry.getWorkflowId().equals("QLFSupplierAssessment")) {
                saveTaskDueDates(deadLineList, "Release_Assessment", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
                saveTaskDueDates(deadLineList, "Release_Assessment_Third_Party", calendar.getTime());
            } else {
                // Any assessment workflow id other than the two named ones falls back to
                // Release_Approval.
                saveTaskDueDates(deadLineList, "Release_Approval", calendar.getTime());
            }
        } else if (inquiry instanceof Registration) {
            if (inquiry.getWorkflowId().equals("SpontaneousRegistration")) {
                saveTaskDueDates(deadLineList, "Spontaneous_Registration_Clearing", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartySpontaneousRegistration")) {
                saveTaskDueDates(deadLineList, "Spontaneous_Registration_Clearing_Third_Party", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("InvitedRegistration")) {
                saveTaskDueDates(deadLineList, "Release_Invited_Registration", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartyInvitedRegistration")) {
                saveTaskDueDates(deadLineList, "Release_Invited_Registration_Third_Party", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartyQuickRegistration")) {
                saveTaskDueDates(deadLineList, "Release_Quick_Registration_Third_Party", calendar.getTime());
            } else {
                // Every other registration workflow id, QuickRegistration included, lands here. An
                // inquiry that is neither Assessment nor Registration gets no release deadline.
                saveTaskDueDates(deadLineList, "Release_Quick_Registration", calendar.getTime());

            }
        }
    }

    /**
     * Internal respond = created date + initiate (except spontaneous workflows) + external respond
     * (same exclusions as release, and only when zero or more) + its own period. Example: initiate
     * 2 DAY, respond 1 WEEK, internal 3 DAY gives created date + 12 days.
     */
    private void setupInternalRespondDeadLine(ITemplate template, IInquiry inquiry, List<ITaskDeadLine> deadLineList) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(inquiry.getCreatedDate());
        if (!template.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)
                && !template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)
                && template.getInitiatePeriod() != null && template.getInitiatePeriod().getDuration() != null) {
            calendar.add(getCalendarPeriodEquivalent(template.getInitiatePeriod().getDimension()), template.getInitiatePeriod().getDuration());
        }
        if (!template.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)
                && !template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)
                && !template.getType().getWorkflow().equals(WorkflowValue.Approval)
                && !template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Quick_Registration)
                && template.getRespondPeriod() != null
                && template.getRespondPeriod().getDuration() != null && template.getRespondPeriod().getDuration() >= 0) {
            calendar.add(getCalendarPeriodEquivalent(template.getRespondPeriod().getDimension()), template.getRespondPeriod().getDuration());
        }
        calendar.add(getCalendarPeriodEquivalent(template.getRespondInternalPeriod().getDimension()), template.getRespondInternalPeriod().getDuration());
        // Assessments with an unlisted workflow id fall back to Answer_Assessment_Approval.
        if (inquiry instanceof Assessment) {
            if (inquiry.getWorkflowId().equals("QLFSupplierAssessment")) {
                saveTaskDueDates(deadLineList, "Personal_Purchaser_Answers", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
                saveTaskDueDates(deadLineList, "Personal_Purchaser_Answers_Third_Party", calendar.getTime());
            } else {
                saveTaskDueDates(deadLineList, "Answer_Assessment_Approval", calendar.getTime());
            }
        } else if (inquiry instanceof Registration) {
            // QuickRegistration and any other unlisted registration id match no branch, so no
            // record is updated.
            if (inquiry.getWorkflowId().equals("SpontaneousRegistration")) {
                saveTaskDueDates(deadLineList, "Purchaser_Answers_Registration", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartySpontaneousRegistration")) {
                saveTaskDueDates(deadLineList, "Purchaser_Answers_Registration_Third_Party", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartyInvitedRegistration")) {
                saveTaskDueDates(deadLineList, "Internal_Answer_Invited_Registration_Third_Party", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("InvitedRegistration")) {
                saveTaskDueDates(deadLineList, "Purchaser_Answers_Invited_Registration", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartyQuickRegistration")) {
                saveTaskDueDates(deadLineList, "Internal_Answer_Quick_Registration_Third_Party", calendar.getTime());
            }
        }
    }

    /**
     * External respond = created date + initiate period whenever its duration is non-null, with no
     * workflow exclusion, + respond period. Example: initiate 2 DAY and respond 1 WEEK gives
     * created date + 9 days.
     */
    private void setupExternalRespondDeadLine(ITemplate template, IInquiry inquiry, List<ITaskDeadLine> deadLineList) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(inquiry.getCreatedDate());
        if (template.getInitiatePeriod() != null && template.getInitiatePeriod().getDuration() != null) {
            calendar.add(getCalendarPeriodEquivalent(template.getInitiatePeriod().getDimension()), template.getInitiatePeriod().getDuration());
        }
        calendar.add(getCalendarPeriodEquivalent(template.getRespondPeriod().getDimension()), template.getRespondPeriod().getDuration());

        // Only the two named assessment workflows get a supplier answer deadline; any other
        // assessment id, and the quick registration ids below, match nothing.
        if (inquiry instanceof Assessment) {
            if (inquiry.getWorkflowId().equals("QLFSupplierAssessment")) {
                saveTaskDueDates(deadLineList, "Supplier_Answers", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
                saveTaskDueDates(deadLineList, "Supplier_Answers_Third_Party", calendar.getTime());
            }
        } else if (inquiry instanceof Registration) {
            if (inquiry.getWorkflowId().equals("SpontaneousRegistration")) {
                saveTaskDueDates(deadLineList, "Self_Registration", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartySpontaneousRegistration")) {
                saveTaskDueDates(deadLineList, "Self_Registration_Third_Party", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartyInvitedRegistration")) {
                saveTaskDueDates(deadLineList, "External_Answer_Invited_Registration_Third_Party", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("InvitedRegistration")) {
                saveTaskDueDates(deadLineList, "Answer_Invited_Registration", calendar.getTime());
            }
        }
    }

    /**
     * Initiate deadline = created date + initiate period only. Example: 5 DAY gives five days
     * after creation.
     */
    private void setupInitiateDeadLine(ITemplate template, IInquiry inquiry, List<ITaskDeadLine> deadLineList) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(inquiry.getCreatedDate());
        calendar.add(getCalendarPeriodEquivalent(template.getInitiatePeriod().getDimension()), template.getInitiatePeriod().getDuration());

        if (inquiry instanceof Assessment) {
            if (inquiry.getWorkflowId().equals("QLFSupplierAssessment")) {
                saveTaskDueDates(deadLineList, "Initiate_Assessment", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
                saveTaskDueDates(deadLineList, "Initiate_Assessment_Third_Party", calendar.getTime());
            } else {
                saveTaskDueDates(deadLineList, "Initiate_Approval", calendar.getTime());
            }
        } else if (inquiry instanceof Registration) {
            // Spontaneous registration ids match no branch here, so they get no initiate deadline.
            if (inquiry.getWorkflowId().equals("QuickRegistration")) {
                saveTaskDueDates(deadLineList, "Initiate_Quick_Registration", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartyQuickRegistration")) {
                saveTaskDueDates(deadLineList, "Initiate_Quick_Registration_Third_Party", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("ThirdPartyInvitedRegistration")) {
                saveTaskDueDates(deadLineList, "Initiate_Invited_Registration_Third_Party", calendar.getTime());
            } else if (inquiry.getWorkflowId().equals("InvitedRegistration")) {
                saveTaskDueDates(deadLineList, "Initiate_Invited_Registration", calendar.getTime());
            }
        }
    }


    /**
     * Sets the date on every record whose task name equals the given name exactly, so duplicates
     * are all updated and an absent name leaves the list untouched. Each record's task name must
     * be non-null because equals is called on it. Results reach callers only through this in-place
     * mutation.
     */
    private void saveTaskDueDates(List<ITaskDeadLine> deadLineList, String task, Date date) {
        for (ITaskDeadLine deadLine : deadLineList) {
            if (deadLine.getTaskName().equals(task)) {
                deadLine.setDeadLine(date);
            }
        }

    }

    /**
     * Maps a period unit to the Calendar field passed to add. WEEK_OF_MONTH adds whole seven-day
     * weeks, and MONTH clamps the day, so adding 1 month to the 31st gives the last day of a
     * shorter next month. dimension must be non-null because equals is called on it.
     */
    private int getCalendarPeriodEquivalent(TimeScaleDimension dimension) {
        if (dimension.equals(TimeScaleDimension.DAY)) {
            return Calendar.DAY_OF_MONTH;
        } else if (dimension.equals(TimeScaleDimension.WEEK)) {
            return Calendar.WEEK_OF_MONTH;
        } else if (dimension.equals(TimeScaleDimension.MONTH)) {
            return Calendar.MONTH;
        } else if (dimension.equals(TimeScaleDimension.YEAR)) {
            return Calendar.YEAR;
        }
        // Any unit other than the four listed is treated as days.
        return Calendar.DAY_OF_MONTH;
    }
}
