/*
 * Manages a workflow task on a measure: it prepares the measure when a task opens, saves drafts,
 * recalculates project and milestone totals, and schedules date notifications. On open, the
 * measure is either refreshed from the database or only reattached. Then its graph is loaded and
 * its current project is copied into oldProject as a baseline. Draft saves store new activities
 * and copy the planned end date into the "Initiate" and "Manage" deadlines. Subclasses call
 * processCalculateFields to rebuild aggregates for the old and new project, and
 * processNotifications to register or remove the start and end date events.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.taskservices;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestoneCalculation;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectCalculation;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctMeasureScheduledNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.process.MctNotificationService;
import com.dradenor.suite.modules.meacontrolling.services.DataAggregator;
import com.dradenor.suite.modules.meacontrolling.services.GraphReassociator;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.meacontrolling.services.MctTypeService;
import com.dradenor.suite.modules.meacontrolling.services.impl.DataAggregatorImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctActivityLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * DO is the concrete measure type, but the methods cast getDomainObject() to MctMeasure
 * throughout, so the shared logic sees only the MctMeasure view.
 */
public abstract class MctMeasureAbstractTaskServiceImpl<DO extends MctMeasure>
	extends AbstractMultiStepTaskService<DO>
	implements GraphReassociator {

	/**
	 * The three loaders are injected as generic Loader types, yet reassociateGraph casts them to
	 * MctMeasureLoaderImpl, MctProjectLoaderImpl and MctActivityLoaderImpl. Any other
	 * implementation injected here fails with a ClassCastException.
	 */
	@Operator(MctMeasure.class)
	protected Loader<MctMeasure> mctMeasureLoader;

	@Operator(MctProject.class)
	protected Loader<MctProject> mctProjectLoader;

	@Operator(MctActivity.class)
	protected Loader<MctActivity> mctActivityLoader;

	@Resource(name="notificationEventProcessor")
	protected NotificationEventProcessor notificationEventProcessor;

	@Autowired
	protected MctMeasureService mctMeasureService;

	@Autowired
	protected MctTypeService mctTypeService;

	@Autowired
	protected MctNotificationService notificationService;

	
	@Autowired
	MctProjectService projectService;
		
	/**
	 * Per-instance state: it must be set through setTaskComment before checkTaskCommentIsNotNull
	 * runs, and it is read from the same service object.
	 */
	private String taskComment;

	/**
	 * Created directly instead of injected, so every service instance has its own aggregator.
	 */
	DataAggregator dataAggregator = new DataAggregatorImpl();

	protected MctMeasureAbstractTaskServiceImpl() {
		super();
	}

	public MctMeasureAbstractTaskServiceImpl(Class<DO> domainObjectClass) {
		super(domainObjectClass);
	}

	public String getTaskComment() {
		return taskComment;
	}

	public void setTaskComment(String taskComment) {
		this.taskComment = taskComment;
	}

	/**
	 * Rejects only null; an empty comment passes. Failure is reported as a
	 * ValidationBusinessException carrying a translatable reason label.
	 */
	protected void checkTaskCommentIsNotNull() {
		String comment = getTaskComment();
		if (comment == null) {
			throw new ValidationBusinessException(
					new TranslatableLabel("mctMeasure.validation.exception.reason.required")
			);
		}
	}

	/**
	 * Reassociates the measure and loads the parts of its graph that are used later.
	 */
	@Override
	@Transactional(readOnly = true)
	public void reassociateGraph() {
		// A new measure has no stored state, so reattaching and loading scopes and activities is
		// skipped; only the type, focus and project references below are still reattached.
		if (!((MctMeasure) this.getDomainObject()).isNew()) {
			((MctMeasureLoaderImpl)mctMeasureLoader).reassociate((MctMeasure) this.getDomainObject());
			((MctMeasureLoaderImpl)mctMeasureLoader).loadMctMeasureScopes((MctMeasure) this.getDomainObject());
			((MctMeasureLoaderImpl)mctMeasureLoader).loadMctMeasureActivies((MctMeasure) this.getDomainObject());
			((MctMeasureLoaderImpl)mctMeasureLoader).loadMctMeasureActivies((MctMeasure) this.getDomainObject());
			// Runs after the activities collection is loaded, so each activity's participants are
			// initialised in the same read-only transaction.
			for (MctActivity activity : ((MctMeasure) this.getDomainObject()).getActivities()) {
				((MctActivityLoaderImpl)mctActivityLoader).loadMctActivityParticipants(activity);
			}
		}
		// The type, the maturity level's type and the main focus's type are each reattached only
		// when present, so a partially filled measure does not cause a null dereference.
		if (((MctMeasure) this.getDomainObject()).getType() != null) {
			this.mctTypeService.reassociate(((MctMeasure) this.getDomainObject()).getType());
		}
		if (((MctMeasure) this.getDomainObject()).getMaturityLevel() != null) {
			this.mctTypeService.reassociate(((MctMeasure) this.getDomainObject()).getMaturityLevel().getType());
		}
		if (((MctMeasure) this.getDomainObject()).getMainFocus() != null) {
			this.mctTypeService.reassociate(((MctMeasure) this.getDomainObject()).getMainFocus().getType());
		}
		if (((MctMeasure) this.getDomainObject()).getProject() != null) {
			((MctProjectLoaderImpl)this.mctProjectLoader).reassociate(((MctMeasure) this.getDomainObject()).getProject());
		}
		// The previous project is reattached as well, because processCalculateFields later
		// aggregates its measures and milestones.
		if (((MctMeasure) this.getDomainObject()).getOldProject() != null) {
			((MctProjectLoaderImpl)this.mctProjectLoader).reassociate(((MctMeasure) this.getDomainObject()).getOldProject());
		}
		// Scopes are loaded only for the current project, not for oldProject.
		if (((MctMeasure) this.getDomainObject()).getProject() != null) {
			((MctProjectLoaderImpl)this.mctProjectLoader).loadMctProjectScopes(((MctMeasure) this.getDomainObject()).getProject());
		}
	}

	@Override
	@Transactional(readOnly = true)
	public void reassociateTaskGraph() {
		this.reassociateGraph();
	}

	@Override
	public void openTask(IWorkflowTask task, DO taskInstanceObject) {
		// The task is stored before the object is prepared, so reassociation and later steps see
		// the current task even if startTask is skipped.
		this.workflowTask = task;

		refreshObjectWithGraph(taskInstanceObject);

		// With a null task the measure is still refreshed and reassociated, but no task is
		// started.
		if (task != null) {
			this.startTask(task);
		}
	}

	private void refreshObjectWithGraph(DO taskInstanceObject) {
		// oldProject is cleared first so a stale value from an earlier open cannot survive. Both
		// branches below then set it again from the loaded project.
		taskInstanceObject.setOldProject(null);
		// If another session changed the measure, the in-memory copy is reloaded from the
		// database; otherwise the given instance is only reattached, keeping its unsaved edits.
		if (mctMeasureService.isMeasureUpdatedConcurrently(taskInstanceObject)) {
			refreshObjectAndReassociateGraph(taskInstanceObject);
		} else {
			reassociateObjectAndGraph(taskInstanceObject);
		}
	}

	@Transactional
	private void refreshObjectAndReassociateGraph(DO taskInstanceObject) {
		// Reloads the entity state without taking a database lock, overwriting local changes
		// before it becomes the task's domain object.
		this.dao.refresh(taskInstanceObject, LockMode.NONE);
		this.domainObject = taskInstanceObject;
		reassociateGraph();
		((MctMeasure) this.domainObject).setOldProject(((MctMeasure) this.domainObject).getProject());
	}

	@Transactional(readOnly = true)
	private void reassociateObjectAndGraph(DO taskInstanceObject) {
		this.domainObject = taskInstanceObject;
		// Same baseline as in the refresh path, taken from the reattached object.
		reassociateGraph();
		((MctMeasure) this.domainObject).setOldProject(((MctMeasure) this.domainObject).getProject());
	}

	@Override
	@Transactional
	protected List<String> draftSaveInternal() {
		List<String> errorMessages = new ArrayList<String>();
		
		// Save new activities
		if (errorMessages.isEmpty()) {
			// The measure itself is saved by the superclass first, and only then are its new
			// activities stored.
			super.draftSaveInternal();

			for (MctActivity activity : ((MctMeasure)this.getDomainObject()).getActivities()) {
				// Only activities not yet persisted are passed to saveOrUpdate here.
				if (activity.isNew()) {
					this.saveOrUpdate(activity);
				}
			}
			
			// Update deadLines
			updateMeasureDueDates(this.getWorkflowFacadeService(), (MctMeasure) this.getDomainObject());
		}
		
		return errorMessages;
	}

	@Transactional
	protected void updateMeasureDueDates(IWorkflowFacadeService workflowFacadeService, MctMeasure measure) {
		// Deadlines are looked up by the measure's id/class pair. Each entry named "Initiate" or
		// "Manage" gets the planned end date, other tasks keep theirs, and the whole list is saved
		// back even if nothing matched.
		List<ITaskDeadLine> activityDeadLines = workflowFacadeService.getDeadLines(measure.toIdClassPair());
		
		for(ITaskDeadLine taskDeadLine : activityDeadLines){
			if("Initiate".equals(taskDeadLine.getTaskName())){
				taskDeadLine.setDeadLine(measure.getPlannedEndDate());
			}
			if("Manage".equals(taskDeadLine.getTaskName())){
				taskDeadLine.setDeadLine(measure.getPlannedEndDate());
			}
		}
		workflowFacadeService.saveDeadLines(measure.toIdClassPair(), activityDeadLines);
	}

	protected void processCalculateFields(MctMeasure measure) {
		// For example, moving a measure from project A to B: A is aggregated and saved, and
		// because B is not A, A and its milestones are recalculated; then B is done below. If the
		// project is unchanged, A is aggregated in both blocks.
		if (measure.getOldProject() != null) {
			MctProjectCalculation projectCalculation =
					this.dataAggregator.aggregateProjectDatesAndScopes(
							measure.getOldProject(), projectService.getMeasures(measure.getOldProject()));
			this.saveOrUpdate(projectCalculation);
			// This is a reference comparison, relying on both fields pointing to the same
			// reattached instance when the project did not change.
			if ( measure.getProject() == null || measure.getProject() != measure.getOldProject() ) {
				processProjectAndMilestonesCalculation(measure.getOldProject());
			}
		}
		if (measure.getProject() != null) {
			MctProjectCalculation projectCalculation =
					this.dataAggregator.aggregateProjectDatesAndScopes(
							measure.getProject(), projectService.getMeasures(measure.getProject()));
			// Also saves the project aggregate and recalculates every milestone of the project
			// from its own measures.
			processProjectAndMilestonesCalculation(measure.getProject());
			this.saveOrUpdate(projectCalculation);
		}
	}

	private void processProjectAndMilestonesCalculation(MctProject project) {
		MctProjectCalculation projectCalculation =
				this.dataAggregator.aggregateProjectDatesAndScopes(project, projectService.getMeasures(project));
		this.saveOrUpdate(projectCalculation);

		// Each milestone is aggregated only from the measures returned for that milestone,
		// independently of the project total.
		for (MctMilestone milestone : project.getMilestones()) {
			MctMilestoneCalculation milestoneCalculation =
					this.dataAggregator.aggregateMilestoneDatesAndStatus(milestone, projectService.getMeasures(milestone));
			this.saveOrUpdate(milestoneCalculation);
		}
	}

	protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
		IWorkflowFacadeService workflowFacadeService = this.getWorkflowFacadeService();

		Collection<IBusinessProcessDefinition> bpdSet =
			workflowFacadeService.getAvailableProcessDefinitions(MctMeasure.class);
		// These asserts only act when assertions are enabled; otherwise a missing type fails with
		// a NullPointerException on the next line.
		assert ((MctMeasure) this.getDomainObject()).getType() != null;
		String workflowToStart = ((MctMeasure) this.getDomainObject()).getType().getWorkflow().name();
		assert workflowToStart != null;
		IBusinessProcessDefinition definitionToStart = null;

		// Picks the first available definition whose identity equals the name of the type's
		// workflow enum. If none matches and assertions are off, null is returned.
		for (IBusinessProcessDefinition bpd : bpdSet) {
			if (workflowToStart.equals(bpd.getIdentity())) {
				definitionToStart = bpd;
				break;
			}
		}

		assert definitionToStart != null;

		return definitionToStart;
	}

	protected void processNotifications() {
		// Events are described by name and domain object, so the same descriptors serve both to
		// register and to unregister the scheduled entries.
		MctMeasureScheduledNotificationEvent eventPlannedStartComingUp =  new MctMeasureScheduledNotificationEvent();
		eventPlannedStartComingUp.setDomainObject(domainObject);
		eventPlannedStartComingUp.setName("Action_planned_start_date_coming_up");

		MctMeasureScheduledNotificationEvent eventPlannedStartOverdue =  new MctMeasureScheduledNotificationEvent();
		eventPlannedStartOverdue.setDomainObject(domainObject);
		eventPlannedStartOverdue.setName("Action_planned_start_date_overdue");

		// With a planned start date both start events are registered for that date; without one,
		// any previously registered start events are removed.
		if (domainObject.getPlannedStartDate() != null) {
			eventPlannedStartComingUp.setPlannedDate(domainObject.getPlannedStartDate());

			notificationEventProcessor.registerScheduledEvent(eventPlannedStartComingUp);

			eventPlannedStartOverdue.setPlannedDate(domainObject.getPlannedStartDate());

			notificationEventProcessor.registerScheduledEvent(eventPlannedStartOverdue);
		} else {
			notificationEventProcessor.unRegisterScheduledEvent(eventPlannedStartComingUp);
			notificationEventProcessor.unRegisterScheduledEvent(eventPlannedStartOverdue);
		}

		// The end date events follow the same register-or-remove rule, so every call refreshes
		// both date pairs.
		processEndDateScheduledNotifications();
	}

	protected void processEndDateScheduledNotifications() {
		MctMeasureScheduledNotificationEvent eventPlannedEndComingUp =  new MctMeasureScheduledNotificationEvent();
		eventPlannedEndComingUp.setDomainObject(domainObject);
		eventPlannedEndComingUp.setName("Action_planned_end_date_coming_up");

		MctMeasureScheduledNotificationEvent eventPlannedEndOverdue =  new MctMeasureScheduledNotificationEvent();
		eventPlannedEndOverdue.setDomainObject(domainObject);
		eventPlannedEndOverdue.setName("Action_planned_end_date_overdue");

		// Registered with the current planned end date when it is set, otherwise any existing end
		// date events for this measure are removed.
		if (domainObject.getPlannedEndDate() != null) {
			eventPlannedEndComingUp.setPlannedDate(domainObject.getPlannedEndDate());

			notificationEventProcessor.registerScheduledEvent(eventPlannedEndComingUp);

			eventPlannedEndOverdue.setPlannedDate(domainObject.getPlannedEndDate());

			notificationEventProcessor.registerScheduledEvent(eventPlannedEndOverdue);
		} else {
			notificationEventProcessor.unRegisterScheduledEvent(eventPlannedEndComingUp);
			notificationEventProcessor.unRegisterScheduledEvent(eventPlannedEndOverdue);
		}
	}

	/**
	 * Removes both end date events whether or not a planned end date is set, using the same names
	 * and domain object as processEndDateScheduledNotifications.
	 */
	protected void unregisterPlannedEndDateEvent() {
		MctMeasureScheduledNotificationEvent eventPlannedEndComingUp =  new MctMeasureScheduledNotificationEvent();
		eventPlannedEndComingUp.setDomainObject(domainObject);
		eventPlannedEndComingUp.setName("Action_planned_end_date_coming_up");

		MctMeasureScheduledNotificationEvent eventPlannedEndOverdue =  new MctMeasureScheduledNotificationEvent();
		eventPlannedEndOverdue.setDomainObject(domainObject);
		eventPlannedEndOverdue.setName("Action_planned_end_date_overdue");

		notificationEventProcessor.unRegisterScheduledEvent(eventPlannedEndComingUp);
		notificationEventProcessor.unRegisterScheduledEvent(eventPlannedEndOverdue);
	}

}
