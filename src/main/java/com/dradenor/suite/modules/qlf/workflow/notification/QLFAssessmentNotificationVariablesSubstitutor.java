/*
 * Fills notification template variables for assessment events. updateObjectsMap reloads the
 * assessment named by the event and puts it and the event into the shared objects map. It then
 * fills the inherited dynamicVariables holder with task URLs, due dates, participants, comments
 * and renewal data. The task names it uses depend on the assessment's workflow id: supplier,
 * third-party supplier and approval workflows each map to their own tasks. The authenticated-URL
 * overrides apply the same workflow-id dispatch to build links for each recipient, and return an
 * empty string for workflows they do not handle.
 */
package com.dradenor.suite.modules.qlf.workflow.notification;

import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.notification.event.IWithTaskEvent;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IFullWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.services.loaders.AssessmentLoader;
import com.dradenor.suite.modules.qlf.workflow.events.IAssessmentEvent;
import com.dradenor.suite.modules.qlf.workflow.events.IQLFInquiryEvent;
import com.dradenor.suite.modules.qlf.workflow.events.QLFApproveStepAssessmentEvent;
import com.dradenor.suite.modules.qlf.workflow.events.QLFTaskEntityAssessmentScheduledEvent;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Assessment (approval) notification variables subsitutor.
 */
public class QLFAssessmentNotificationVariablesSubstitutor extends QLFBaseNotificationVariablesSubstitutor {

    @Operator(Assessment.class)
    Loader<Assessment> assessmentLoader;

    /**
     * Default constructor.
     */
    public QLFAssessmentNotificationVariablesSubstitutor() {
	// These inherited fields drive keys and links: the alias prefixes the without-login property
	// keys, the inquiry name is the map key for the assessment, and the panel name feeds the
	// object URL.
	MAIN_OBJECT_ALIAS = "Assessment";
	INQUIRY_NAME = "Assessment";
	FORM_PANEL_NAME = "qlfManageAssessmentFormPanel";
    }

    /**
     * {@inheritDoc}
     */
    public Class registeredFor() {
	// Reports IAssessmentEvent as the event type served; among the classes shown,
	// QLFAssessmentScheduledEvent and QLFTaskEntityAssessmentScheduledEvent implement it.
	return IAssessmentEvent.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateObjectsMap() {
	// The base population runs first, so the entries put below are added after it.
	super.updateObjectsMap();

	Event event = getEvent();
	// The assessment is reloaded by id rather than taken from the event, and then its master data
	// is loaded. The event must be an IQLFInquiryEvent with a non-null domain object, or the cast
	// or the getId call fails.
	Assessment assessment = assessmentLoader.load(((IQLFInquiryEvent) event).getDomainObject().getId());
	((AssessmentLoader) assessmentLoader).loadMasterData(assessment);

	getObjectsMap().put(INQUIRY_NAME, assessment);
	getObjectsMap().put("QLFAssessmentEvent", event);

	// Supplier and third-party workflows share one initializer and approval has another; any other
	// workflow id gets only the common variables below. A null workflow id would reach the equals
	// call and throw.
	if (Arrays.asList("QLFSupplierAssessment", "ThirdPartySupplierAssessment").contains(
		assessment.getWorkflowId())) {
	    initDynamicVariablesForSupplierAssessment(assessment);
	} else if (assessment.getWorkflowId().equals("AssessmentApproval")) {
	    initDynamicVariablesForApprovalAssessment(assessment);
	}

	// These common variables are set for every workflow: the link to the assessment form panel,
	// participants ordered by role, the task comment, and the scope organizations' names converted
	// to a string.
	dynamicVariables.setObjectUrl(getObjectUrl(assessment.toIdClassPair(), FORM_PANEL_NAME));
	dynamicVariables.sortParticipantsByRoles(assessment);
	dynamicVariables.setTaskComment(getCommentFromTask());
	dynamicVariables.setOrganizationsName(convertScopeNamesToString((Collection) assessment.getScopeOrganizations()));
	dynamicVariables.setApprovalTaskDeclined(getCommentFromTask());

	initSeriaAttributeVariables(assessment);

	// Approve-step events supply their own due date, while task-entity scheduled events use their
	// planned date instead. Both link to the Approve_Assessment task; other events leave these two
	// variables untouched.
	if (event instanceof QLFApproveStepAssessmentEvent) {
	    dynamicVariables.setApproveTaskDueDate(((QLFApproveStepAssessmentEvent) event).getDueDate());
	    dynamicVariables.setApproveUrl(getWorkflowTaskUrl("Approve_Assessment"));
	} else if ((Object) event instanceof QLFTaskEntityAssessmentScheduledEvent) {
	    // Widening event to Object keeps this cast legal in Java whatever the relation between
	    // Event and this scheduled event class.
	    dynamicVariables.setApproveTaskDueDate(((QLFTaskEntityAssessmentScheduledEvent) (Object) event)
		    .getPlannedDate());
	    dynamicVariables.setApproveUrl(getWorkflowTaskUrl("Approve_Assessment"));
	}

	// The same dynamicVariables instance is exposed to templates under this key.
	getObjectsMap().put("SpecialDinamicVariables", dynamicVariables);
    }

    /**
     * Initialize SeriaAttribute variables.
     * 
     * @param assessment
     *            current Assessment
     */
    private void initSeriaAttributeVariables(final Assessment assessment) {
	SeriaAttribute seriaAttribute = findSeriaAttributeForAssessment(assessment);

	// Both the attribute and its renewal info must be present; otherwise the renewal title and
	// date stay unset.
	if (seriaAttribute != null && seriaAttribute.getRenewalInfo() != null) {
	    dynamicVariables.setDateRenewalTriggerTitle(seriaAttribute.getRenewalInfo().getTrigger());
	    dynamicVariables.setDateRenewalTriggerDate(seriaAttribute.getRenewalInfo().getDateValue());
	}
    }

    /**
     * Finds SeriaAttribute for Assessment
     * 
     * @param assessment
     *            current Assessment
     * @return SeriaAttribute if found, null otherwise
     */
    private SeriaAttribute findSeriaAttributeForAssessment(final Assessment assessment) {
	// An empty collection skips the loop, and when nothing matches the method falls through to
	// return null.
	if (!assessment.getSeriaAttribute().isEmpty()) {
	    Iterator iterator = assessment.getSeriaAttribute().iterator();
	    while (iterator.hasNext()) {
		SeriaAttribute curSeriaAttribute = (SeriaAttribute) iterator.next();
		// Only an attribute whose inquiry equals this assessment counts, and the first such one in
		// iteration order is returned.
		if (assessment.equals(curSeriaAttribute.getInquiry())) {
		    return curSeriaAttribute;
		}
	    }
	}

	return null;
    }

    /**
     * Initialize dynamic variables for approval assessment.
     *
     * @param assessment
     *            Assessment object.
     */
    private void initDynamicVariablesForApprovalAssessment(final Assessment assessment) {
	// Approval workflows use three tasks and always record who reopened, which is null when no
	// ended task can be resolved from the event.
	dynamicVariables.setInitiateUrl(getWorkflowTaskUrl("Initiate_Approval"));
	dynamicVariables.setPurchaserAnswerUrl(getWorkflowTaskUrl("Answer_Assessment_Approval"));
	dynamicVariables.setReleaseUrl(getWorkflowTaskUrl("Release_Approval"));
	dynamicVariables.setReopenedBy(getUserWhoEndedTask());

	// Deadlines are matched by exact task name. Names outside the three are ignored, and a
	// repeated name keeps the last deadline seen.
	List<ITaskDeadLine> deadLines = getWorkflowFacadeService().getDeadLines(assessment.toIdClassPair());

	for (ITaskDeadLine deadLine : deadLines) {
	    if (deadLine.getTaskName().equals("Initiate_Approval")) {
		dynamicVariables.setInitiateTaskDueDate(deadLine.getDeadLine());
	    } else if (deadLine.getTaskName().equals("Answer_Assessment_Approval")) {
		dynamicVariables.setPurchaserAnswerTaskDueDate(deadLine.getDeadLine());
	    } else if (deadLine.getTaskName().equals("Release_Approval")) {
		dynamicVariables.setReleaseTaskDueDate(deadLine.getDeadLine());
	    }
	}
    }

    /**
     * Initialize dynamic variables for supplier assessment.
     *
     * @param assessment
     *            Assessment object.
     */
    private void initDynamicVariablesForSupplierAssessment(final Assessment assessment) {
	// Each URL picks the third-party task name only when the workflow id is
	// ThirdPartySupplierAssessment; the other id routed here, QLFSupplierAssessment, gets the
	// plain name.
	if (assessment.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
	    dynamicVariables.setInitiateUrl(getWorkflowTaskUrl("Initiate_Assessment_Third_Party"));
	} else {
	    dynamicVariables.setInitiateUrl(getWorkflowTaskUrl("Initiate_Assessment"));
	}

	if (assessment.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
	    dynamicVariables.setSupplierAnswerUrl(getWorkflowTaskUrl("Supplier_Answers_Third_Party"));
	} else {
	    dynamicVariables.setSupplierAnswerUrl(getWorkflowTaskUrl("Supplier_Answers"));
	}

	if (assessment.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
	    dynamicVariables.setPurchaserAnswerUrl(getWorkflowTaskUrl("Personal_Purchaser_Answers_Third_Party"));
	} else {
	    dynamicVariables.setPurchaserAnswerUrl(getWorkflowTaskUrl("Personal_Purchaser_Answers"));
	}

	if (assessment.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
	    dynamicVariables.setReleaseUrl(getWorkflowTaskUrl("Release_Assessment_Third_Party"));
	} else {
	    dynamicVariables.setReleaseUrl(getWorkflowTaskUrl("Release_Assessment"));
	}

	// Reopened-by is recorded only for the plain supplier workflow and stays unset for third-party
	// assessments.
	if (!assessment.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
	    dynamicVariables.setReopenedBy(getUserWhoEndedTask());
	}

	List<ITaskDeadLine> deadLines = getWorkflowFacadeService().getDeadLines(assessment.toIdClassPair());

	// Both name variants map to the same due-date field, so one loop serves both workflows;
	// unmatched task names are skipped.
	for (ITaskDeadLine deadLine : deadLines) {
	    if (Arrays.asList("Initiate_Assessment", "Initiate_Assessment_Third_Party").contains(deadLine.getTaskName())) {
		dynamicVariables.setInitiateTaskDueDate(deadLine.getDeadLine());
	    } else if (Arrays.asList("Supplier_Answers", "Supplier_Answers_Third_Party").contains(deadLine.getTaskName())) {
		dynamicVariables.setSupplierAnswerTaskDueDate(deadLine.getDeadLine());
	    } else if (Arrays.asList("Personal_Purchaser_Answers", "Personal_Purchaser_Answers_Third_Party").contains(
		    deadLine.getTaskName())) {
		dynamicVariables.setPurchaserAnswerTaskDueDate(deadLine.getDeadLine());
	    } else if (Arrays.asList("Release_Assessment", "Release_Assessment_Third_Party").contains(deadLine.getTaskName())) {
		dynamicVariables.setReleaseTaskDueDate(deadLine.getDeadLine());
	    }
	}
    }

    /**
     * Builds an authenticated link to the named task that the QLF workflow facade finds for the
     * notification account within the event's assessment process. If several tasks match, the
     * first one from the collection's iterator is used.
     */
    private String getWorkflowTaskAuthenticatedUrlForSupplier(final String taskName, final Account notificationAccount,
	    final Account behaveAsSubstituteAccount, final String withoutLoginKey) {
	String url = "";
	Event event = getEvent();

	Assessment assessment = null;

	// A non-DOEvent leaves assessment null and the method returns the empty string; a domain
	// object that is not an Assessment makes the cast throw.
	if (event instanceof DOEvent) {
	    assessment = (Assessment) ((DOEvent) event).getDomainObject();
	}

	if (assessment != null) {
	    IBusinessProcessInstance processInstance =
		    workflowFacadeServiceFactory.getWorkflowFacadeService("QLF")
			    .getBusinessProcessInstance(assessment.toIdClassPair());
	    Collection<IWorkflowTask> tasks = workflowFacadeServiceFactory.getWorkflowFacadeService("QLF")
		    .findWorkflowTasksByNameAndUser(processInstance, taskName, notificationAccount);

	    // No matching task, or a null collection, also yields the empty string.
	    if (tasks != null && !tasks.isEmpty()) {
		url = getWorkflowTaskByTaskUUIDAuthenticatedUrl(tasks.iterator().next().getUid().getValue(), notificationAccount,
			behaveAsSubstituteAccount, withoutLoginKey);
	    }
	}

	return url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getActualInitiateAuthUrl() {
	// Picks the initiate task name from the workflow id. With MAIN_OBJECT_ALIAS set to Assessment,
	// the without-login key becomes Assessment.Workflow.Initiate.urlwithoutlogin. The recipient
	// and substitute accounts come from the current notification.
	Assessment assessment = (Assessment) ((IQLFInquiryEvent) getEvent()).getDomainObject();

	if (assessment.getWorkflowId().equals("QLFSupplierAssessment")) {
	    return getWorkflowTaskAuthenticatedUrl("Initiate_Assessment", getNotification().getAccount(),
		    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Initiate.urlwithoutlogin");
	} else if (assessment.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
	    return getWorkflowTaskAuthenticatedUrl("Initiate_Assessment_Third_Party", getNotification().getAccount(),
		    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Initiate.urlwithoutlogin");
	} else if (assessment.getWorkflowId().equals("AssessmentApproval")) {
	    return getWorkflowTaskAuthenticatedUrl("Initiate_Approval", getNotification().getAccount(),
		    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Initiate.urlwithoutlogin");
	}
		// Workflows other than the three listed get no initiate link.
		return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getActualReleaseAuthUrl() {
	// Same dispatch as the initiate link, but it targets each workflow's release task and uses the
	// Release without-login key.
	Assessment assessment = (Assessment) ((IQLFInquiryEvent) getEvent()).getDomainObject();

	if (assessment.getWorkflowId().equals("QLFSupplierAssessment")) {
	    return getWorkflowTaskAuthenticatedUrl("Release_Assessment", getNotification().getAccount(),
		    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin");
	} else if (assessment.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
	    return getWorkflowTaskAuthenticatedUrl("Release_Assessment_Third_Party", getNotification().getAccount(),
		    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin");
	} else if (assessment.getWorkflowId().equals("AssessmentApproval")) {
	    return getWorkflowTaskAuthenticatedUrl("Release_Approval", getNotification().getAccount(),
		    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin");
	}
		return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getActualSupplierAnswerAuthUrl() {
	// Only the plain supplier workflow uses the supplier-specific lookup, which restricts tasks to
	// the notification account. The third-party workflow uses the generic builder, and approval
	// assessments fall through to the empty string.
	Assessment assessment = (Assessment) ((IQLFInquiryEvent) getEvent()).getDomainObject();

	if (assessment.getWorkflowId().equals("QLFSupplierAssessment")) {
	    return getWorkflowTaskAuthenticatedUrlForSupplier("Supplier_Answers", getNotification().getAccount(),
		    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.SupplierAnswer.urlwithoutlogin");
	} else if (assessment.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
	    return getWorkflowTaskAuthenticatedUrl("Supplier_Answers_Third_Party", getNotification().getAccount(),
		    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin");
	}
		return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getActualPurchaserAnswerAuthUrl() {
	// Selects the purchaser answer task per workflow: the personal purchaser tasks for the
	// supplier workflows, and Answer_Assessment_Approval for approval. Unlisted workflows get the
	// empty string.
	Assessment assessment = (Assessment) ((IQLFInquiryEvent) getEvent()).getDomainObject();

	if (assessment.getWorkflowId().equals("QLFSupplierAssessment")) {
	    return getWorkflowTaskAuthenticatedUrl("Personal_Purchaser_Answers", getNotification().getAccount(),
		    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS
			    + ".Workflow.PurchaserAnswer.urlwithoutlogin");
	} else if (assessment.getWorkflowId().equals("ThirdPartySupplierAssessment")) {
	    return getWorkflowTaskAuthenticatedUrl("Personal_Purchaser_Answers_Third_Party", getNotification().getAccount(),
		    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS + ".Workflow.Release.urlwithoutlogin");
	} else if (assessment.getWorkflowId().equals("AssessmentApproval")) {
	    return getWorkflowTaskAuthenticatedUrl("Answer_Assessment_Approval", getNotification().getAccount(),
		    getNotification().getBehaveAsSubstituteAccount(), MAIN_OBJECT_ALIAS
			    + ".Workflow.PurchaserAnswer.urlwithoutlogin");
	}
		return "";
    }

    /**
     * @return name of the user who ended the event's task, or null if unknown.
     */
    public String getUserWhoEndedTask() {
	// Only events carrying a non-null task identity can name who ended the task, which is looked
	// up through the workflow facade.
	if (getEvent() instanceof IWithTaskEvent && ((IWithTaskEvent) getEvent()).getTaskIdentity() != null) {
	    IFullWorkflowTask fullWorkflowTask = getWorkflowFacadeService().findFullWorkflowTask(
		    ((IWithTaskEvent) getEvent()).getTaskIdentity());

	    // The task may not be found
	    if (fullWorkflowTask != null) {
		// A person's first and last name are preferred, joined through StringsUtil.
		if (fullWorkflowTask.getEndedBy() != null && fullWorkflowTask.getEndedBy().getPerson() != null) {
		    return StringsUtil.representTwoStringsWithBlank(fullWorkflowTask.getEndedBy().getPerson()
			    .getFirstName(), fullWorkflowTask.getEndedBy().getPerson().getLastName());
		}
		// Without a person, the ender's login is used instead.
		if (fullWorkflowTask.getEndedBy() != null) {
		    return StringsUtil.representString(fullWorkflowTask.getEndedBy().getLogin());
		}
	    }
	}
	// Null when there is no task identity, no task is found, or no ender is recorded.
	return null;
    }
}
