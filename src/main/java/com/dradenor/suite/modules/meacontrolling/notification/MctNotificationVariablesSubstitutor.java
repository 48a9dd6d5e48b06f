/*
 * Prepares the values that notification texts about measures, their projects and their activities
 * draw on. updateObjectsMap finds the measure and the optional activity from the event and puts
 * them, plus the measure's project, into the objects map under fixed aliases. It also fills three
 * holder objects with joined scope strings, responsible persons, task URLs and due dates.
 * initVariables registers NotificationVariable pairs, each mapping a variable name to a property
 * path that starts with one of those aliases or holder keys. The holders are instance fields, so
 * their values persist across updateObjectsMap calls unless overwritten. Execute_Activity links
 * are built on read by TaskDataMctActivity.
 */
package com.dradenor.suite.modules.meacontrolling.notification;

import com.dradenor.suite.kernel.notification.util.variables.NotificationVariable;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.notification.event.IMctActivityNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.event.IMctNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctActivityNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctActivityScheduledNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctMeasureNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctMeasureScheduledNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctProjectServiceImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;
import com.dradenor.suite.modules.notification.util.AbstractWorkflowTaskUrlNotificationVariablesSubstitutor;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Extends the workflow-task URL substitutor and uses its objects map, variable registration, event
 * and notification accessors, and URL builders, none of which are defined here.
 */
public class MctNotificationVariablesSubstitutor 
    extends AbstractWorkflowTaskUrlNotificationVariablesSubstitutor {

	/**
	 * Keys under which the domain objects are put into the objects map. They are also the first
	 * segment of both the variable names and the property paths registered in initVariables, so
	 * renaming one changes every variable built from it.
	 */
	protected static final String PROJECT_ALIAS = "SupplierOptimizationProject";
	protected static final String MEASURE_ALIAS = "SupplierOptimizationMeasure";
	protected static final String ACTIVITY_ALIAS = "SupplierOptimizationActivity";

	/**
	 * Keys for the three holder objects. Paths such as
	 * MeasureSpecialDinamicVariables.task_manage.url start with these and continue through the
	 * holders' getters.
	 */
	protected static final String SPECIAL_VARIABLES_PROJECT = "ProjectSpecialDinamicVariables";
	protected static final String SPECIAL_VARIABLES_MEASURE = "MeasureSpecialDinamicVariables";
	protected static final String SPECIAL_VARIABLES_ACTIVITY = "ActivitySpecialDinamicVariables";

	/**
	 * Created once per substitutor instance and never replaced. The TaskData objects inside the
	 * measure holder therefore keep their cached urlwithoutlogin values for as long as this
	 * substitutor lives.
	 */
	protected MeasureSpecialDinamicVariables measureDinamicVariables = new MeasureSpecialDinamicVariables();
	protected ProjectSpecialDinamicVariables projectDinamicVariables = new ProjectSpecialDinamicVariables();
	protected ActivitySpecialDinamicVariables activityDinamicVariables = new ActivitySpecialDinamicVariables();
	
	/**
	 * Used only to look up the project manager account when the measure has a project.
	 */
	@Autowired
	protected MctProjectServiceImpl projectService;
	
	/**
	 * Used only to look up the measure manager account.
	 */
	@Autowired
	private MctMeasureService measureService;
	
	/**
	 * Cast to MctMeasureLoaderImpl in updateObjectsMap, so the loader placed here must be that
	 * implementation or the cast throws ClassCastException.
	 */
	@Operator(MctMeasure.class)
    protected Loader mctMeasureLoader;

	/**
	 * Names the event interface this substitutor is registered for. updateObjectsMap still tests
	 * each concrete event class separately, because each class supplies the measure or activity in
	 * a different way.
	 */
	@Override
	public Class registeredFor() {
		return IMctNotificationEvent.class;
	}
    
    @Override
    protected void updateObjectsMap() {
        // The base map entries are built first, and the puts below add to or replace them under
        // this class's own keys.
        super.updateObjectsMap();
        //init all possible alias

        MctMeasure measure = null;
        // Stays null unless an activity event is seen. Everything activity-related below is
        // skipped in that case.
        MctActivity activity = null;

        //---- LOAD MEASURE AND ACTIVITY
        if (getEvent() instanceof MctMeasureNotificationEvent) {
        	// A plain measure event carries the measure directly. A scheduled event instead
        	// carries a generic domain object that must be cast.
        	measure = ((MctMeasureNotificationEvent) getEvent()).getMeasure();

        }
        // The cast to Object lets the instanceof check compile when the declared event type and
        // this class are not known to be related. The same applies to the activity check below.
        if ((Object) getEvent() instanceof MctMeasureScheduledNotificationEvent) {
        	measure = (MctMeasure) ((MctMeasureScheduledNotificationEvent) (Object) getEvent()).getDomainObject();

        }
        // This branch sets only the activity and leaves the measure as the earlier branches set
        // it.
        if (getEvent() instanceof MctActivityNotificationEvent) {
        	activity = ((MctActivityNotificationEvent) getEvent()).getActivity();
        }
        // A scheduled activity event supplies only the activity, so the measure is taken from the
        // activity. This branch also overrides a measure set by an earlier branch, because it runs
        // last.
        if ((Object) getEvent() instanceof MctActivityScheduledNotificationEvent) {
        	activity = (MctActivity) ((MctActivityScheduledNotificationEvent) (Object) getEvent()).getDomainObject();
        	measure = activity.getMeasure();
		}
        
        // An assert is active only when assertions are enabled. Otherwise a null measure fails
        // later at the put of MEASURE_ALIAS or at measure.getSuppliers().
        assert (measure!= null);
        
        // Registered before the scope values are computed, but the map holds only a reference, so
        // it is the same measure object that is read below.
        getObjectsMap().put(MEASURE_ALIAS, measure);
        
        // For other event types reason is not touched, so it keeps whatever value an earlier event
        // left in the holder.
        if (getEvent() instanceof MctMeasureNotificationEvent) {
        	MctMeasureNotificationEvent measurevent = (MctMeasureNotificationEvent)getEvent();
        	measureDinamicVariables.reason =  measurevent.getTaskComment();
        }
		// Each scope string is built by joining and sorting the values from one of the measure's
		// sets. For example, suppliers with codes "S2" and "S1" give "S1, S2".
		measureDinamicVariables.suppliersCode = getSuppliersCode(measure.getSuppliers());
		measureDinamicVariables.suppliersName = getSuppliersName(measure.getSuppliers());
		measureDinamicVariables.suppliersZipCode = getSuppliersZipCode(measure.getSuppliers());
		measureDinamicVariables.suppliersCity = getSuppliersCity(measure.getSuppliers());
		measureDinamicVariables.suppliersCountry = getSuppliersCountry(measure.getSuppliers());
		// Organization, region and category ids come from the entity codes, while the names pass
		// through convertParameterToString.
		measureDinamicVariables.organizationsId = getOrganizationsId(measure.getOrganizations());
		measureDinamicVariables.organizationsName = getOrganizationsName(measure.getOrganizations());
		measureDinamicVariables.regionsId = getRegionsId(measure.getRegions());
		measureDinamicVariables.regionsName = getRegionsName(measure.getRegions());
		measureDinamicVariables.categoriesId = getMaterialGroupsId(measure.getCategories());
		measureDinamicVariables.categoriesName = getMaterialGroupsName(measure.getCategories());

        // The result is null for a measure without a manager account, as the project branch below
        // also allows.
        final InternalAccount measureResponsible = measureService.getMeasureManager(measure);

        // When there is no manager account or it has no person, responsible keeps whatever value it
        // held before, since these variable holders are instance fields reused across calls.
        if (measureResponsible != null && measureResponsible.getPerson() != null){
			measureDinamicVariables.responsible = measureResponsible.getPerson();
		}

		//---- LOAD PROJECT
        if (measure.getProject() != null) {
            ((MctMeasureLoaderImpl)mctMeasureLoader).loadMctMeasureProject(measure);
        	// The project is read only after the loader has been called, so that the project is
        	// loaded before getCalculation is used. getCalculation must return a non-null object,
        	// or the calls below throw.
        	final MctProject project = measure.getProject();
            getObjectsMap().put(PROJECT_ALIAS, project);
            // The project scope comes from its calculation's sets, while the measure scope comes
            // from the measure's own sets. Project categories use getMaterialGroups where the
            // measure uses getCategories.
            projectDinamicVariables.suppliersCode = getSuppliersCode(project.getCalculation().getSuppliers());
            projectDinamicVariables.suppliersName = getSuppliersName(project.getCalculation().getSuppliers());
            projectDinamicVariables.suppliersZipCode = getSuppliersZipCode(project.getCalculation().getSuppliers());
            projectDinamicVariables.suppliersCity = getSuppliersCity(project.getCalculation().getSuppliers());
            projectDinamicVariables.suppliersCountry = getSuppliersCountry(project.getCalculation().getSuppliers());
            projectDinamicVariables.organizationsId = getOrganizationsId(project.getCalculation().getOrganizations());
            projectDinamicVariables.organizationsName = getOrganizationsName(project.getCalculation().getOrganizations());
            projectDinamicVariables.regionsId = getRegionsId(project.getCalculation().getRegions());
            projectDinamicVariables.regionsName = getRegionsName(project.getCalculation().getRegions());
            projectDinamicVariables.categoriesId = getMaterialGroupsId(project.getCalculation().getMaterialGroups());
            projectDinamicVariables.categoriesName = getMaterialGroupsName(project.getCalculation().getMaterialGroups());

            // Unlike the measure responsible, this is reset to null when there is no manager
            // account. A project without a manager therefore shows empty responsible fields rather
            // than an earlier event's person.
            InternalPerson projectResponsible = null;
            final InternalAccount account = projectService.getProjectManager(project);
            if (account != null) {
				projectResponsible = account.getPerson();
			}
            projectDinamicVariables.responsible = projectResponsible;
        } else {
        	// An empty project is registered when the measure has none, so PROJECT_ALIAS paths
        	// still resolve to an object. The project special variables keep their previous or
        	// default values.
        	final MctProject project = new MctProject();
            // Only the map entry is replaced here. projectDinamicVariables is still put below,
            // carrying whatever an earlier event set.
            getObjectsMap().put(PROJECT_ALIAS, project);
        }
        //---- LOAD ACTIVITY
        if (activity != null)
        {
            // No ACTIVITY_ALIAS entry is put when there is no activity, so activity paths resolve
            // only for activity events.
            getObjectsMap().put(ACTIVITY_ALIAS, activity);
            
            // When the respondent or its person is missing, the holder keeps the previous
            // respondent, as it does for the measure responsible.
            if (activity.getRespondent() != null && activity.getRespondent().getPerson() != null) {
                activityDinamicVariables.respondent = activity.getRespondent().getPerson();
            }
        }
        // ========= WORKFLOW TASKS
        measureDinamicVariables.task_initiate.url = getWorkflowTaskUrl("Initiate");
        // Execute_Activity gets no URL here. Its TaskDataMctActivity builds one on read from the
        // matching task instance, and its getUrl ignores the inherited field.
        measureDinamicVariables.task_pause_action.url = getWorkflowTaskUrl("Pause_action");
        measureDinamicVariables.task_finish_action.url = getWorkflowTaskUrl("Finish_action");
        measureDinamicVariables.task_manage.url = getWorkflowTaskUrl("Manage");
        measureDinamicVariables.task_resume_action.url = getWorkflowTaskUrl("Resume_action");

        // Only the Initiate and Manage deadlines are copied. Deadlines for other task names are
        // ignored. When a task name occurs more than once, the last one in the list wins.
        final List<ITaskDeadLine> deadLines = getWorkflowFacadeService().getDeadLines(measure.toIdClassPair());
        // Deadlines are looked up by the measure's id and class pair, so an activity event still
        // reads the measure's deadlines.
        for (final ITaskDeadLine deadLine : deadLines) {
            // getTaskName must be non-null for each deadline, because equals is called on it.
            if (deadLine.getTaskName().equals("Initiate")) {
                measureDinamicVariables.task_initiate.dueDate = deadLine.getDeadLine();
            } else if (deadLine.getTaskName().equals("Manage")) {
                measureDinamicVariables.task_manage.dueDate = deadLine.getDeadLine();
            }
        }

        // The Execute_Activity due date comes from the activity's planned end date, not from a
        // workflow deadline.
        if (activity != null)
        {
            measureDinamicVariables.task_execute_activity.dueDate = activity.getPlannedEndDate();
        }
        
        // The holders are put last, so every field filled above is in place when the map is read.
        getObjectsMap().put(SPECIAL_VARIABLES_PROJECT, projectDinamicVariables);
        // The measure holder is put under its key in every call, even when no measure event set
        // reason.
        getObjectsMap().put(SPECIAL_VARIABLES_MEASURE, measureDinamicVariables);
        getObjectsMap().put(SPECIAL_VARIABLES_ACTIVITY, activityDinamicVariables);
	}

	@Override
	protected IWorkflowObject findWorkflowObjectFromEvent() {
		// The base class finds the workflow object from the event. An activity result is replaced
		// by its measure, matching findWorkflowTasksActivityExecute, which also looks up the
		// business process through the activity's measure.
		final IWorkflowObject object = super.findWorkflowObjectFromEvent();
		if (object instanceof MctActivity) {
			return ((MctActivity)object).getMeasure();
		}
		return object;
	}
	
    /**
     * Returns "" when the notification has no recipient account, so no authenticated link is built
     * without one.
     */
    private String getWorklflowTaskAuthenticated(final String taskName, final String notificationUrlVariable) {
        if (getNotification().getAccount() == null) {
			return "";
		}
        // The substitute account from the notification is passed through together with the
        // recipient account, so the URL builder receives both.
        return getWorkflowTaskAuthenticatedUrl(taskName, getNotification().getAccount(), getNotification().getBehaveAsSubstituteAccount(), notificationUrlVariable);
    }
    
    /**
     * Maps each Scope variable to a comma-joined string prepared in updateObjectsMap, not to a
     * collection path on the domain object.
     */
    protected void initVariablesForScope() {
    	// For example, the variable SupplierOptimizationProject.Scope.Supplier.code reads the path
    	// ProjectSpecialDinamicVariables.suppliersCode, which is the string built from the project
    	// calculation's suppliers.
    	addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.Supplier.code", SPECIAL_VARIABLES_PROJECT + ".suppliersCode"));
		addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.Supplier.name", SPECIAL_VARIABLES_PROJECT + ".suppliersName"));
		addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.Supplier.zipCode", SPECIAL_VARIABLES_PROJECT + ".suppliersZipCode"));
		addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.Supplier.city", SPECIAL_VARIABLES_PROJECT + ".suppliersCity"));
		addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.Supplier.country", SPECIAL_VARIABLES_PROJECT + ".suppliersCountry"));
		addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.Organization.id", SPECIAL_VARIABLES_PROJECT + ".organizationsId"));
		addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.Organization.name", SPECIAL_VARIABLES_PROJECT + ".organizationsName"));
		addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.Region.id", SPECIAL_VARIABLES_PROJECT + ".regionsId"));
		addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.Region.name", SPECIAL_VARIABLES_PROJECT + ".regionsName"));
		addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.Category.id", SPECIAL_VARIABLES_PROJECT + ".categoriesId"));
		addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.Category.name", SPECIAL_VARIABLES_PROJECT + ".categoriesName"));
		
		// The same eleven names under the measure alias, read from the measure holder and
		// therefore from the measure's own scope sets.
		addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Scope.Supplier.code", SPECIAL_VARIABLES_MEASURE + ".suppliersCode"));
		addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Scope.Supplier.name", SPECIAL_VARIABLES_MEASURE + ".suppliersName"));
		addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Scope.Supplier.zipCode", SPECIAL_VARIABLES_MEASURE + ".suppliersZipCode"));
		addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Scope.Supplier.city", SPECIAL_VARIABLES_MEASURE + ".suppliersCity"));
		addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Scope.Supplier.country", SPECIAL_VARIABLES_MEASURE + ".suppliersCountry"));
		addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Scope.Organization.id", SPECIAL_VARIABLES_MEASURE + ".organizationsId"));
		addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Scope.Organization.name", SPECIAL_VARIABLES_MEASURE + ".organizationsName"));
		addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Scope.Region.id", SPECIAL_VARIABLES_MEASURE + ".regionsId"));
		addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Scope.Region.name", SPECIAL_VARIABLES_MEASURE + ".regionsName"));
		addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Scope.Category.id", SPECIAL_VARIABLES_MEASURE + ".categoriesId"));
		addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Scope.Category.name", SPECIAL_VARIABLES_MEASURE + ".categoriesName"));
    }
	
    @Override
    protected void initVariables() {
        // Base variables are registered first. Registration order within this method follows the
        // source order below.
        super.initVariables();
        
		//---- Project
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".title", PROJECT_ALIAS + ".name"));
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".scope", PROJECT_ALIAS + ".scope"));
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".time", PROJECT_ALIAS + ".time"));
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".budget", PROJECT_ALIAS + ".budget"));
        
        // validFrom and validTo read the planned dates of the project's calculation, not of the
        // project itself.
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.validFrom", PROJECT_ALIAS + ".calculation.plannedStartDate"));
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Scope.validTo", PROJECT_ALIAS + ".calculation.plannedEndDate"));
        
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".title", MEASURE_ALIAS + ".name"));
        // These paths reach into related objects, for example the name of the measure's type or
        // the title of its template.
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".type", MEASURE_ALIAS + ".type.name"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".template", MEASURE_ALIAS + ".template.title"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".maturityLevel", MEASURE_ALIAS + ".maturityLevel.name"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".mainFocus", MEASURE_ALIAS + ".mainFocus.name"));
        // problemDescription reads the measure's description property. The other text fields keep
        // their own names.
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".problemDescription", MEASURE_ALIAS + ".description"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".targetDefinition", MEASURE_ALIAS + ".targetDefinition"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".courseOfAction", MEASURE_ALIAS + ".courseOfAction"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".riskEstimation", MEASURE_ALIAS + ".riskEstimation"));

        // The reason is filled only for MctMeasureNotificationEvent, taken from its task comment.
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".reason", SPECIAL_VARIABLES_MEASURE + ".reason"));
        
        //---- Project Responsible
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Responsible.Person.firstName", SPECIAL_VARIABLES_PROJECT + ".responsible.firstName"));
        // Each responsible field reads a property of the Person in the project holder. When
        // responsible is null, all of these paths start from null.
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Responsible.Person.lastName", SPECIAL_VARIABLES_PROJECT + ".responsible.lastName"));
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Responsible.Person.academicTitle", SPECIAL_VARIABLES_PROJECT + ".responsible.academicTitle"));
        // Organization.id reads the organization's code, matching how the scope id strings use
        // entity codes.
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Responsible.Person.Organization.id", SPECIAL_VARIABLES_PROJECT + ".responsible.organization.code"));
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Responsible.Person.Organization.name", SPECIAL_VARIABLES_PROJECT + ".responsible.organization.name"));
        // Phone, mobile, fax and email are read from the person's contact object.
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Responsible.Person.phone", SPECIAL_VARIABLES_PROJECT + ".responsible.contact.phone"));
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Responsible.Person.mobile", SPECIAL_VARIABLES_PROJECT + ".responsible.contact.mobile"));
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Responsible.Person.fax", SPECIAL_VARIABLES_PROJECT + ".responsible.contact.fax"));
        addNotificationVariable(new NotificationVariable(PROJECT_ALIAS + ".Responsible.Person.email", SPECIAL_VARIABLES_PROJECT + ".responsible.contact.email"));

        //---- Measure Responsible
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Responsible.Person.firstName", SPECIAL_VARIABLES_MEASURE + ".responsible.firstName"));
        // The same nine person fields as for the project responsible, read from the measure
        // holder.
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Responsible.Person.lastName", SPECIAL_VARIABLES_MEASURE + ".responsible.lastName"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Responsible.Person.academicTitle", SPECIAL_VARIABLES_MEASURE + ".responsible.academicTitle"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Responsible.Person.Organization.id", SPECIAL_VARIABLES_MEASURE + ".responsible.organization.code"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Responsible.Person.Organization.name", SPECIAL_VARIABLES_MEASURE + ".responsible.organization.name"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Responsible.Person.phone", SPECIAL_VARIABLES_MEASURE + ".responsible.contact.phone"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Responsible.Person.mobile", SPECIAL_VARIABLES_MEASURE + ".responsible.contact.mobile"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Responsible.Person.fax", SPECIAL_VARIABLES_MEASURE + ".responsible.contact.fax"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Responsible.Person.email", SPECIAL_VARIABLES_MEASURE + ".responsible.contact.email"));
    	
    	// Must be called from initVariables. This method does not override anything and is not
    	// called on its own.
    	initVariablesForScope();
        
        //---- Dates
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".plannedStartDate", MEASURE_ALIAS + ".plannedStartDate"));
        // Measure dates are read directly from the measure in the map, with no holder in between.
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".plannedEndDate", MEASURE_ALIAS + ".plannedEndDate"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".actualStartDate", MEASURE_ALIAS + ".actualStartDate"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".actualEndDate", MEASURE_ALIAS + ".actualEndDate"));
        
        //----- Activity
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".title", ACTIVITY_ALIAS + ".name"));
        // These activity paths resolve only when updateObjectsMap has put an activity into the
        // map.
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".objective", ACTIVITY_ALIAS + ".objective"));
        
        //---- Activity Respondent
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".Respondent.Person.firstName", SPECIAL_VARIABLES_ACTIVITY + ".respondent.firstName"));
        // The same nine person fields, read from the respondent in the activity holder.
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".Respondent.Person.lastName", SPECIAL_VARIABLES_ACTIVITY + ".respondent.lastName"));
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".Respondent.Person.academicTitle", SPECIAL_VARIABLES_ACTIVITY + ".respondent.academicTitle"));
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".Respondent.Person.Organization.id", SPECIAL_VARIABLES_ACTIVITY + ".respondent.organization.code"));
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".Respondent.Person.Organization.name", SPECIAL_VARIABLES_ACTIVITY + ".respondent.organization.name"));
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".Respondent.Person.phone", SPECIAL_VARIABLES_ACTIVITY + ".respondent.contact.phone"));
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".Respondent.Person.mobile", SPECIAL_VARIABLES_ACTIVITY + ".respondent.contact.mobile"));
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".Respondent.Person.fax", SPECIAL_VARIABLES_ACTIVITY + ".respondent.contact.fax"));
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".Respondent.Person.email", SPECIAL_VARIABLES_ACTIVITY + ".respondent.contact.email"));
        
        //---- Dates
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".plannedStartDate", ACTIVITY_ALIAS + ".plannedStartDate"));
        // Activity dates come straight from the activity object under ACTIVITY_ALIAS.
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".plannedEndDate", ACTIVITY_ALIAS + ".plannedEndDate"));
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".actualStartDate", ACTIVITY_ALIAS + ".actualStartDate"));
        addNotificationVariable(new NotificationVariable(ACTIVITY_ALIAS + ".actualEndDate", ACTIVITY_ALIAS + ".actualEndDate"));
        
        //----- Workflow tasks
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Initiate.dueDate", SPECIAL_VARIABLES_MEASURE + ".task_initiate.dueDate"));
        // Initiate, Manage and Execute_Activity each get dueDate, url and urlwithoutlogin.
        // Finish_action, Pause_action and Resume_action get no dueDate, which matches
        // updateObjectsMap, where due dates are set only for Initiate, Manage and
        // Execute_Activity.
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Initiate.url", SPECIAL_VARIABLES_MEASURE + ".task_initiate.url"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Initiate.urlwithoutlogin", SPECIAL_VARIABLES_MEASURE + ".task_initiate.urlwithoutlogin"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Manage.dueDate", SPECIAL_VARIABLES_MEASURE + ".task_manage.dueDate"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Manage.url", SPECIAL_VARIABLES_MEASURE + ".task_manage.url"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Manage.urlwithoutlogin", SPECIAL_VARIABLES_MEASURE + ".task_manage.urlwithoutlogin"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Execute_Activity.dueDate", SPECIAL_VARIABLES_MEASURE + ".task_execute_activity.dueDate"));
        // Reading this path calls TaskDataMctActivity.getUrl, which may run the task lookup.
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Execute_Activity.url", SPECIAL_VARIABLES_MEASURE + ".task_execute_activity.url"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Execute_Activity.urlwithoutlogin", SPECIAL_VARIABLES_MEASURE + ".task_execute_activity.urlwithoutlogin"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Finish_action.url", SPECIAL_VARIABLES_MEASURE + ".task_finish_action.url"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Finish_action.urlwithoutlogin", SPECIAL_VARIABLES_MEASURE + ".task_finish_action.urlwithoutlogin"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Pause_action.url", SPECIAL_VARIABLES_MEASURE + ".task_pause_action.url"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Pause_action.urlwithoutlogin", SPECIAL_VARIABLES_MEASURE + ".task_pause_action.urlwithoutlogin"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Resume_action.url", SPECIAL_VARIABLES_MEASURE + ".task_resume_action.url"));
        addNotificationVariable(new NotificationVariable(MEASURE_ALIAS + ".Workflow.Resume_action.urlwithoutlogin", SPECIAL_VARIABLES_MEASURE + ".task_resume_action.urlwithoutlogin"));

    }

	/**
	 * Returns null when the event is not an activity event, the activity is null, or no
	 * Execute_Activity task in the measure's process matches the activity.
	 */
	private IOpenableWorkflowTask findTaskForActivityFromEvent() {
		// This tests the activity event interface, while updateObjectsMap tests concrete event
		// classes. Which events reach this branch depends on which classes implement the
		// interface.
		if (getEvent() instanceof IMctActivityNotificationEvent) {
			final IMctActivityNotificationEvent event = (IMctActivityNotificationEvent)getEvent();
			final MctActivity activity = event.getActivity();
			if (activity != null) {
				final Collection<IWorkflowTask> activityTasks = findWorkflowTasksActivityExecute(activity);
				return findCorrespondingTask(activity, activityTasks);
			}
		}
		return null;
	}

	private Collection<IWorkflowTask> findWorkflowTasksActivityExecute(MctActivity activity) {
		// The business process instance belongs to the activity's measure, not to the activity
		// itself.
		final IBusinessProcessInstance businessProcessInstance = getWorkflowFacadeService().getBusinessProcessInstance(activity.getMeasure().toIdClassPair());
		// The task name here is a literal and is independent of the taskName stored in
		// TaskDataMctActivity. activity.getMeasure must be non-null for the lookup above.
		return getWorkflowFacadeService().findWorkflowTasksByName(businessProcessInstance, "Execute_Activity");
	}
	
	/**
	 * Matches a task whose object has the same class and id as the activity. CollectionUtils.find
	 * returns the first match, or null when there is none or the collection is null.
	 */
	private IOpenableWorkflowTask findCorrespondingTask(final MctActivity activity, final Collection<IWorkflowTask> activityTasks) {
		// The predicate accepts only IOpenableWorkflowTask instances, so a match is always
		// castable to that type.
		return (IOpenableWorkflowTask)CollectionUtils.find(activityTasks, new Predicate() {
			
			@Override
			public boolean evaluate(Object object) {
				if (object instanceof IOpenableWorkflowTask) {
					final IOpenableWorkflowTask task = (IOpenableWorkflowTask)object;
					final IdClassPair taskObject = task.getObject();
					// Both class and id must match. For example, an activity with id 42 matches a
					// task whose object pair holds the activity's class and id 42, and not a task
					// for the measure that has the same id.
					if (activity.toIdClassPair().getClazz().equals(taskObject.getClazz()) && activity.getId().equals(taskObject.getId())) {
						return true;
					}
					return false;
				}
				return false;
			}
		});
	}

	/**
	 * Holds one workflow task's template values. The url and dueDate are set by the outer class
	 * through private access. urlwithoutlogin is built on first read and then cached. A result of
	 * "" is also cached, because only null triggers the build.
	 */
	private class TaskData {
		
		/**
		 * Set by updateObjectsMap for Initiate and Manage from workflow deadlines, and for
		 * Execute_Activity from the activity's planned end date.
		 */
		private Date dueDate;
		/**
		 * Overwritten on every updateObjectsMap call for the five named tasks. Execute_Activity
		 * keeps its own cached value in this field.
		 */
		private String url;
		/**
		 * Cache for the authenticated link. Once non-null it is never cleared, even when a later
		 * notification has a different account.
		 */
		private String urlwithoutlogin;
		/**
		 * Name passed to the URL builders, such as "Manage".
		 */
		private String taskName;
		/**
		 * For example "SupplierOptimizationMeasure.Workflow.Manage". The suffix ".urlwithoutlogin"
		 * is added to form the variable name passed to the URL builder.
		 */
		private String notificationVariablePrefix;
		
		/**
		 * Both values are fixed at construction. The measure holder creates one instance per task.
		 */
		protected TaskData(String taskName, String notificationVariablePrefix) {
			this.taskName = taskName;
			this.notificationVariablePrefix = notificationVariablePrefix;
		}

		public String getUrlwithoutlogin() {
			if (urlwithoutlogin == null) {
				// For task_manage this passes the task name "Manage" and the variable name
				// "SupplierOptimizationMeasure.Workflow.Manage.urlwithoutlogin".
				urlwithoutlogin = getWorklflowTaskAuthenticated(taskName, notificationVariablePrefix + ".urlwithoutlogin");
			}
			return urlwithoutlogin;
		}

		public Date getDueDate() {
			return dueDate;
		}

		/**
		 * Returns the value from the last updateObjectsMap call. The subclass overrides this to
		 * build the value from the task instance.
		 */
		public String getUrl() {
			return url;
		}

		public String getTaskName() {
			return taskName;
		}

		public String getNotificationVariablePrefix() {
			return notificationVariablePrefix;
		}
	}
	
	/**
	 * TaskData for Execute_Activity. It finds the concrete task instance for the event's activity
	 * and links to that task by its UUID.
	 */
	private class TaskDataMctActivity extends TaskData {
		/**
		 * The task instance for the event's activity, kept once found. It is never cleared, so
		 * later events on the same holder reuse it.
		 */
		private IOpenableWorkflowTask task;
		
		protected TaskDataMctActivity(String taskName, String notificationVariablePrefix) {
			super(taskName, notificationVariablePrefix);
        }

		@Override
		public String getUrlwithoutlogin() {
			// Runs the lookup before both checks, so the first read of either URL may query the
			// workflow service.
			initTask();
	        // The account check comes before the cache check. Without an account this returns ""
	        // even when a URL is already cached.
	        if (task == null || getNotification().getAccount() == null) {
				return "";
			}
            if (super.urlwithoutlogin == null) {
		        // Links to the specific task instance by process identity and task uid, rather
		        // than by task name as the base TaskData does.
		        super.urlwithoutlogin = getWorkflowTaskByTaskUUIDAuthenticatedUrl(
		        		task.getBusinessProcessInstance().getIdentity(),
		        		task.getUid().getValue(),
		        		getNotification().getAccount(), 
		        		getNotification().getBehaveAsSubstituteAccount(),
		        		getNotificationVariablePrefix() + ".urlwithoutlogin");
            }
            return super.urlwithoutlogin; 
        }
		
		@Override
		public String getUrl() {
			// Shares the task found by getUrlwithoutlogin, whichever of the two is read first.
			initTask();
			// With no matching task, this returns "" and caches nothing. The lookup is therefore
			// repeated on every call.
			if (task == null) {
				return "";
			}
			if (super.url == null) {
		        // Cached once built, like urlwithoutlogin. Later reads return it without another
		        // lookup.
		        super.url = getWorkflowTaskUrl(
		        		task.getBusinessProcessInstance().getIdentity(),
		        		task.getUid().getValue());
            }
            return super.url;
		}

		/**
		 * Retries the lookup while the result is null. A task once found is kept.
		 */
		private void initTask() {
			// Called at the start of both URL getters, so the task is resolved only when a
			// template actually reads an Execute_Activity URL.
			if (task == null) {
				task = findTaskForActivityFromEvent();
			} 
		}
	}

	/**
	 * A holder read by property paths such as MeasureSpecialDinamicVariables.task_manage.url.
	 * Renaming a getter breaks the matching template variable.
	 */
	private class MeasureSpecialDinamicVariables {
		/**
		 * Set only when a manager account with a person is found. Otherwise it keeps the previous
		 * value, which is null before the first such event.
		 */
		private Person responsible;
		/**
		 * Each scope string holds comma-joined, sorted, de-duplicated values from getSortedString,
		 * or "" for an empty or null set.
		 */
		private String suppliersCode;
		private String suppliersName;
		private String suppliersZipCode;
		private String suppliersCity;
		private String suppliersCountry;
		private String organizationsId;
		private String organizationsName;
		private String categoriesId;
		private String categoriesName;
		private String regionsId;
		private String regionsName;
        /**
         * Taken from the task comment of a measure event.
         */
        private String reason;
		/**
		 * The prefix must match the variable names registered in initVariables, since
		 * getUrlwithoutlogin adds ".urlwithoutlogin" to it.
		 */
		private TaskData task_initiate = new TaskData("Initiate", MEASURE_ALIAS + ".Workflow.Initiate");
		private TaskData task_manage = new TaskData("Manage", MEASURE_ALIAS + ".Workflow.Manage");
		/**
		 * Only Execute_Activity uses the subclass. The other tasks link by task name.
		 */
		private TaskData task_execute_activity = new TaskDataMctActivity("Execute_Activity", MEASURE_ALIAS + ".Workflow.Execute_Activity");
		private TaskData task_finish_action = new TaskData("Finish_action", MEASURE_ALIAS + ".Workflow.Finish_action");
		private TaskData task_pause_action = new TaskData("Pause_action", MEASURE_ALIAS + ".Workflow.Pause_action");
		private TaskData task_resume_action = new TaskData("Resume_action", MEASURE_ALIAS + ".Workflow.Resume_action");
		
		/**
		 * Each getter is the last step of a property path registered in initVariables, for example
		 * reason for MeasureSpecialDinamicVariables.reason.
		 */
		public String getReason() {
            return reason;
        }
		
		public Person getResponsible() {
			return responsible;
		}

		public String getSuppliersCode() {
			return suppliersCode;
		}

		public String getSuppliersName() {
			return suppliersName;
		}

		public String getSuppliersZipCode() {
			return suppliersZipCode;
		}

		public String getSuppliersCity() {
			return suppliersCity;
		}

		public String getSuppliersCountry() {
			return suppliersCountry;
		}

		public String getOrganizationsId() {
			return organizationsId;
		}

		public String getOrganizationsName() {
			return organizationsName;
		}

		public String getCategoriesId() {
			return categoriesId;
		}

		public String getCategoriesName() {
			return categoriesName;
		}

		public String getRegionsId() {
			return regionsId;
		}

		public String getRegionsName() {
			return regionsName;
		}
		
		/**
		 * A path such as task_initiate.url resolves through this getter and then TaskData.getUrl.
		 */
		public TaskData getTask_initiate() {
			return task_initiate;
		}

		public TaskData getTask_manage() {
			return task_manage;
		}

		/**
		 * Returns a TaskDataMctActivity, so paths through this getter use the overridden URL
		 * getters.
		 */
		public TaskData getTask_execute_activity() {
			return task_execute_activity;
		}

		public TaskData getTask_finish_action() {
			return task_finish_action;
		}

		public TaskData getTask_pause_action() {
			return task_pause_action;
		}

		public TaskData getTask_resume_action() {
			return task_resume_action;
		}
	}

	/**
	 * A holder read through SPECIAL_VARIABLES_PROJECT paths. Its getter names must match the
	 * strings registered in initVariables.
	 */
	static class ProjectSpecialDinamicVariables {
		/**
		 * Null when the project has no manager account or the account has no person, or when this
		 * holder has not been filled yet.
		 */
		private Person responsible;
		/**
		 * Stays null until a measure with a project is processed.
		 */
		private String suppliersCode;
		private String suppliersName;
		private String suppliersZipCode;
		private String suppliersCity;
		private String suppliersCountry;
		private String organizationsId;
		private String organizationsName;
		private String categoriesId;
		private String categoriesName;
		private String regionsId;
		private String regionsName;
		
		public Person getResponsible() {
			return responsible;
		}

		public String getSuppliersCode() {
			return suppliersCode;
		}

		public String getSuppliersName() {
			return suppliersName;
		}

		public String getSuppliersZipCode() {
			return suppliersZipCode;
		}

		public String getSuppliersCity() {
			return suppliersCity;
		}

		public String getSuppliersCountry() {
			return suppliersCountry;
		}

		public String getOrganizationsId() {
			return organizationsId;
		}

		public String getOrganizationsName() {
			return organizationsName;
		}

		public String getCategoriesId() {
			return categoriesId;
		}

		public String getCategoriesName() {
			return categoriesName;
		}

		public String getRegionsId() {
			return regionsId;
		}

		public String getRegionsName() {
			return regionsName;
		}
	}
	
	/**
	 * Holds only the activity respondent, read through paths such as
	 * ActivitySpecialDinamicVariables.respondent.email.
	 */
	static class ActivitySpecialDinamicVariables {
		/**
		 * Stays null until an activity with a respondent person is processed, and then keeps that
		 * person until another one replaces it.
		 */
		private Person respondent;

		public Person getRespondent() {
			return respondent;
		}
	}
	
	/**
	 * Joins the values in natural String order with ", " between them. The TreeSet drops
	 * duplicates, so two suppliers with the same code yield one entry. An empty list gives "". For
	 * example, ["B", "A", "B"] gives "A, B". A null element would throw, so every caller passes
	 * values through nullSafe or skips nulls first.
	 */
	private String getSortedString(List<String> values) {
		// Natural String order compares characters, so upper case sorts before lower case. For
		// example, ["b", "A", "B"] gives "A, B, b".
		final TreeSet<String> sortedSet = new TreeSet<String>(values);
		final StringBuffer sortedString = new StringBuffer();
		int index = 0;
		for (String value : sortedSet) {
			// A separator goes before every value except the first, so the text never starts or
			// ends with ", ".
			if (index != 0) {
				sortedString.append(", ");
			}
			sortedString.append(value);
			index++;
		}
		return sortedString.toString();
	}

	protected String getSuppliersCode(final Set<Supplier> scopeSuppliers) {
		final List<String> attributes = new ArrayList<String>();
		if (scopeSuppliers != null) {
			for (final Supplier supplier : scopeSuppliers) {
				// A null code becomes "", and the TreeSet keeps only one "". For example, codes
				// "S1", null and null give ", S1", because "" sorts first.
				attributes.add(nullSafe(supplier.getCode()));
			}
		}
		return getSortedString(attributes);
	}

	protected String getSuppliersName(final Set<Supplier> scopeSuppliers) {
		final List<String> attributes = new ArrayList<String>();
		if (scopeSuppliers != null) {
			for (final Supplier supplier : scopeSuppliers) {
				attributes.add(nullSafe(supplier.getName()));
			}
		}
		return getSortedString(attributes);
	}

	/**
	 * Builds from house addresses only. The city and country methods below follow the same
	 * pattern.
	 */
	protected String getSuppliersZipCode(final Set<Supplier> scopeSuppliers) {
		final List<String> attributes = new ArrayList<String>();
		if (scopeSuppliers != null) {
			for (final Supplier supplier : scopeSuppliers) {
				// Suppliers without a house address add no entry. A null zip code adds "", which
				// shows up as an empty item in the joined text.
				if (supplier.getHouseAddress() == null) {
					continue;
				}
				attributes.add(nullSafe(supplier.getHouseAddress().getZipCode()));
			}
		}
		return getSortedString(attributes);
	}

	protected String getSuppliersCity(final Set<Supplier> scopeSuppliers) {
		final List<String> attributes = new ArrayList<String>();
		if (scopeSuppliers != null) {
			for (final Supplier supplier : scopeSuppliers) {
				if (supplier.getHouseAddress() == null) {
					continue;
				}
				attributes.add(nullSafe(supplier.getHouseAddress().getCity()));
			}
		}
		return getSortedString(attributes);
	}

	protected String getSuppliersCountry(final Set<Supplier> scopeSuppliers) {
		final List<String> attributes = new ArrayList<String>();
		if (scopeSuppliers != null) {
			for (final Supplier supplier : scopeSuppliers) {
				if (supplier.getHouseAddress() == null) {
					continue;
				}
				// The country name goes through convertParameterToString and then nullSafe, so a
				// null result still adds "".
				final Region country = supplier.getHouseAddress().getCountry();
				// A missing country adds "" rather than being skipped, unlike a missing address.
				attributes.add((country != null) ? nullSafe(convertParameterToString(country.getName())) : "");
			}
		}
		return getSortedString(attributes);
	}

	protected String getOrganizationsId(final Set<Organization> scopeOrganizations) {
		final List<String> attributes = new ArrayList<String>();
		if (scopeOrganizations != null) {
			for (final Organization org : scopeOrganizations) {
				// Uses the organization code, which is what the ".Scope.Organization.id" variables
				// show.
				attributes.add(nullSafe(org.getCode()));
			}
		}
		return getSortedString(attributes);
	}

	/**
	 * Names go through convertParameterToString before they are joined, as region and material
	 * group names do.
	 */
	protected String getOrganizationsName(final Set<Organization> scopeOrganizations) {
		final List<String> attributes = new ArrayList<String>();
		if (scopeOrganizations != null) {
			for (final Organization org : scopeOrganizations) {
				// Null names are skipped here, unlike codes. A null code becomes "" and a null
				// name adds no entry.
				if (org.getName() != null) {
					attributes.add(nullSafe(convertParameterToString(org.getName())));
				}
			}
		}
		return getSortedString(attributes);
	}

	protected String getMaterialGroupsId(final Set<MaterialGroup> scopeMaterialGroups) {
		final List<String> attributes = new ArrayList<String>();
		if (scopeMaterialGroups != null) {
			for (final MaterialGroup cat : scopeMaterialGroups) {
				// Uses the material group code. The measure passes getCategories and the project
				// passes its calculation's getMaterialGroups.
				attributes.add(nullSafe(cat.getCode()));
			}
		}
		return getSortedString(attributes);
	}

	protected String getMaterialGroupsName(final Set<MaterialGroup> scopeMaterialGroups) {
		final List<String> attributes = new ArrayList<String>();
		if (scopeMaterialGroups != null) {
			for (final MaterialGroup cat : scopeMaterialGroups) {
				// A null name adds no entry, while a null code in getMaterialGroupsId adds "".
				if (cat.getName() != null) {
					attributes.add(nullSafe(convertParameterToString(cat.getName())));
				}
			}
		}
		return getSortedString(attributes);
	}

	protected String getRegionsId(final Set<Region> scopeRegions) {
		final List<String> attributes = new ArrayList<String>();
		if (scopeRegions != null) {
			for (final Region region : scopeRegions) {
				// Region codes become the ".Scope.Region.id" strings. A null code adds "".
				attributes.add(nullSafe(region.getCode()));
			}
		}
		return getSortedString(attributes);
	}

	protected String getRegionsName(final Set<Region> scopeRegions) {
		final List<String> attributes = new ArrayList<String>();
		if (scopeRegions != null) {
			for (final Region region : scopeRegions) {
				// As with organizations, regions without a name are left out of the joined text.
				if (region.getName() != null) {
					attributes.add(nullSafe(convertParameterToString(region.getName())));
				}
			}
		}
		return getSortedString(attributes);
	}

	/**
	 * Replaces null with "", so that getSortedString never receives a null element, which its
	 * TreeSet would reject.
	 */
	private String nullSafe(String value) {
		if (value == null) {
			return "";
		}
		return value;
	}
}
