/*
 * Builds a complete measure from one imported MeasureInfo by driving the measure-controlling
 * workflow services as the users named in the record. initiateMeasure first acts as the
 * responsible user: it creates and fills the measure, saves a draft, stores attachments and
 * finishes initiation. If a measure exists, it then adds and executes one activity per task as
 * that task's respondent, and finally finishes the measure as the respondent. The steps pass
 * results through measureInitiateService.getDomainObject() and the facadeService field, so the
 * work must go through initiateMeasure in that order, with the import context set beforehand.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.services;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.services.impl.CommentServiceImpl;
import com.dradenor.suite.modules.dev.importdefinition.DEVImportFieldConstants;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.TaskInfo;
import com.dradenor.suite.modules.dev.importdefinition.utils.DEVImportAttachmentUtil;
import com.dradenor.suite.modules.dev.importdefinition.utils.DEVImportUtil;
import com.dradenor.suite.modules.impexp.imp.services.impl.BaseProcessToStoreService;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments.AttachmentData;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.services.bulk.MctBulkFinishServiceImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctActivityExecuteServiceImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureInitiateServiceImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureOptionActivitiesServiceImpl;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Fields hold state from a single call (facadeService and the initiate service's current measure),
 * so concurrent calls on one instance would share it.
 */
public class MeasureImportService extends BaseProcessToStoreService
{
    @Autowired
    private AuthenticationRunner authenticationRunner;

    /**
     * Stateful: initTask starts a new measure, and getDomainObject returns that same measure to
     * every later step of initiateMeasure.
     */
    @Autowired
    protected MctMeasureInitiateServiceImpl measureInitiateService;

    @Autowired
    protected MctBulkFinishServiceImpl measureFinishService;

    @Autowired
    protected MctActivityExecuteServiceImpl activityExecuteService;

    @Autowired
    MctMeasureOptionActivitiesServiceImpl measureOptionActivitiesService;

    @Autowired
    private DEVImportUtil devImportUtil;

    /**
     * Set through the required setter below; prefillParticipants uses it to replace the measure's
     * participants and write them to the database.
     */
    private IParticipantStoreStatefulService participantService;

    @Autowired
    @Qualifier("workflowFacadeServiceFactory")
    WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    /**
     * Assigned at the start of each initiateMeasure call and read by processTasks to look up the
     * measure's option tasks and open tasks.
     */
    protected IWorkflowFacadeService facadeService;

    /**
     * Creates the blank MctActivity objects that createActivity fills.
     */
    @Operator(MctActivity.class)
    Instantiator<MctActivity> mctActivityInstantiator;

    @Autowired
    CommentServiceImpl commentService;

    @Required
    public void setParticipantService(IParticipantStoreStatefulService participantService)
    {
        this.participantService = participantService;
    }
    
    /**
     * When called through the Spring bean proxy, the whole import of one measure runs in one
     * transaction, so a runtime failure in a later step such as task processing also rolls back
     * the created measure.
     */
    @Transactional
    public MctMeasure initiateMeasure(MeasureInfo measureInfo)
    {
        // The facade for the "Mct" workflow is looked up anew on each call and kept in a field
        // because processTasks needs it.
        facadeService = workflowFacadeServiceFactory.getWorkflowFacadeService("Mct");
        String responsible = getResponsible(measureInfo);
        createMeasure(measureInfo, responsible);

        // Task processing and finishing are skipped when initiation produced no measure; the
        // method then returns null.
        if (measureInitiateService.getDomainObject() != null)
        {
            processTasks(measureInitiateService.getDomainObject(), measureInfo);

            String respondent = getRespondent(measureInfo);
            // The respondent, not the responsible user, finishes the measure; both lookups return
            // null when no participant holds the role.
            finishMeasure(measureInitiateService.getDomainObject(), respondent);
        }
        return measureInitiateService.getDomainObject();
    }

    /**
     * Performs every creation step as the responsible user, in a fixed order: initTask creates the
     * measure, fillMeasure fills it, draftSave stores it before attachments are linked to its id,
     * and finishInitiateMeasure closes the initiation last.
     */
    private void createMeasure(final MeasureInfo measureInfo, String responsible)
    {
        authenticationRunner.runAs(new ICommand()
        {
            @Override
            public void execute()
            {
                measureInitiateService.initTask();
                fillMeasure(measureInfo, measureInitiateService.getDomainObject());
                measureInitiateService.draftSave();
                processAttachments(measureInitiateService.getDomainObject(), measureInfo);
                measureInitiateService.finishInitiateMeasure(measureInitiateService.getDomainObject());
            }
        }, responsible);
    }

    /**
     * Returns the first login mapped to RESPONSIBLE in the map's entry order, or null if there is
     * none; any further logins with the same role are ignored.
     */
    private String getResponsible(MeasureInfo measureInfo)
    {
        for (Map.Entry<String, IParticipantRole> entry : measureInfo.getParticipantRoleMap().entries())
        {
            if (entry.getValue().equals(MctMeasureParticipantRole.RESPONSIBLE))
            {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Uses the same search as getResponsible, but for the RESPONDENT role.
     */
    private String getRespondent(MeasureInfo measureInfo)
    {
        for (Map.Entry<String, IParticipantRole> entry : measureInfo.getParticipantRoleMap().entries())
        {
            if (entry.getValue().equals(MctMeasureParticipantRole.RESPONDENT))
            {
                return entry.getKey();
            }
        }
        return null;
    }

    private void fillMeasure(MeasureInfo measureInfo, MctMeasure measure)
    {
        MctActionTemplate mctActionTemplate = devImportUtil.getActionTemplate(measureInfo.getTemplateCode());
        // An unknown template code stops the import here with NullPointerException, before any
        // field of the measure is set.
        Preconditions.checkNotNull(mctActionTemplate);

        Set scopeOrganizations = devImportUtil.findOrganizationEntitiesByCodes(measureInfo.getOrganizationCodes());
        Set scopeMaterials = devImportUtil.findMaterialGroupEntitiesByCodes(measureInfo.getCategoryCodes());
        Set scopeSuppliers = devImportUtil.findSupplierEntitiesByCodes(measureInfo.getSupplierCodes());
        Set scopeRegions = devImportUtil.findRegionEntitiesByCodes(measureInfo.getRegionCodes());

        // A supplied code is kept as it is; an empty or null code makes UniqueCodeUtil generate
        // one for the measure.
        if (StringUtils.isNotEmpty(measureInfo.getCode()))
        {
            measure.setCode(measureInfo.getCode());
        }
        else
        {
            measure.setCode(UniqueCodeUtil.getInstance().generateCode(measure));
        }

        measure.setName(measureInfo.getTitle());
        measure.setTemplate(mctActionTemplate);
        measure.setType(mctActionTemplate.getType());
        measure.setSuppliers(scopeSuppliers);
        measure.setCategories(scopeMaterials);
        measure.setOrganizations(scopeOrganizations);
        measure.setRegions(scopeRegions);
        // Only the exact text "1" marks the measure confidential; "true", "yes", empty or null all
        // give false.
        measure.setConfidential("1".equals(measureInfo.getConfidential()));
        // Main focus and maturity level are looked up on the template's type, so the template must
        // already be set above.
        prefillMainFocus(measure, measureInfo.getMainFocus());
        prefillMaturityLevel(measure, measureInfo.getMaturityLevel());
        measure.setDescription(measureInfo.getProblemDescription());
        measure.setPlannedStartDate(measureInfo.getPlannedStart());
        measure.setPlannedEndDate(measureInfo.getPlannedEnd());
        measure.setActualStartDate(measureInfo.getActualStart());
        measure.setActualEndDate(measureInfo.getActualEnd());
        prefillComments(measure, measureInfo.getComments());
        prefillParticipants(measure, measureInfo);
    }

    /**
     * Null or empty input adds nothing. Each text becomes its own Comment, which is added to the
     * measure's comment set and saved immediately; because the input is a Set, a repeated text
     * arrives only once.
     */
    private void prefillComments(MctMeasure measure, Set<String> commentsList)
    {
        if (commentsList == null || commentsList.size() == 0)
        {
            return;
        }
        Set comments = measure.getComments();
        for (String commentValue : commentsList)
        {
            Comment comment = commentService.createNewComment(measure);
            comment.setText(commentValue);
            comments.add(comment);
            commentService.save(measure, comment);
        }
    }

    /**
     * Picks the first main focus of the template's type whose translated name equals the imported
     * text exactly, case included; with no match or an empty text, the main focus stays unset.
     */
    private void prefillMainFocus(MctMeasure measure, String mainFocusValue)
    {
        if (StringUtils.isNotEmpty(mainFocusValue))
        {
            for (MctMainFocus mainFocus : measure.getTemplate().getType().getMainFocuses())
            {
                if (mainFocusValue.equals(mainFocus.getName().getTranslation()))
                {
                    measure.setMainFocus(mainFocus);
                    return;
                }
            }
        }
    }

    /**
     * Uses the same matching as prefillMainFocus, against the type's maturity levels.
     */
    private void prefillMaturityLevel(MctMeasure measure, String matLevelValue)
    {
        if (StringUtils.isNotEmpty(matLevelValue))
        {
            for (MctMaturityLevel matLevel : measure.getTemplate().getType().getMaturityLevels())
            {
                if (matLevelValue.equals(matLevel.getName().getTranslation()))
                {
                    measure.setMaturityLevel(matLevel);
                    return;
                }
            }
        }
    }

    private void prefillParticipants(MctMeasure measure, MeasureInfo measureInfo)
    {
        // Replaces the measure's participants with those built from the imported login-to-role
        // map, then writes them to the database at once.
        participantService.reInitializeWithPredefinedParticipants(measure, devImportUtil.findParticipantDTOs(measureInfo.getParticipantRoleMap()));
        participantService.performParticipantsUpdateInDB(true);
    }

    /**
     * For each task, runs as the task's respondent: it adds a new activity through the
     * Manage_activities option task, then executes it through the first unfinished
     * Execute_Activity task. For example, three tasks give three passes, each adding one activity
     * and executing one activity task. A task without a respondent fails with NullPointerException
     * at the login lookup.
     */
    private void processTasks(final MctMeasure measure, final MeasureInfo measureInfo)
    {
        for (final TaskInfo taskInfo : measureInfo.getTasks().values())
        {
            String activityRespondent = taskInfo.getRespondent().getLogin();
            authenticationRunner.runAs(new ICommand()
            {

                @Override
                public void execute()
                {
                    Collection<IProcessOptionWorkflowTask> optiontTasks = facadeService.getProcessOptionTasks(measure.toIdClassPair());
                    MctActivity activity = createActivity(taskInfo, measure);

                    for (IProcessOptionWorkflowTask optionTask : optiontTasks)
                    {
                        // The activity joins the measure's activities only while a
                        // Manage_activities option is open; if no such option task exists, the
                        // activity is never added.
                        if ("Manage_activities".equals(optionTask.getTaskName()))
                        {
                            measureOptionActivitiesService.openTask(optionTask, measure);
                            measure.getActivities().add(activity);
                            measureOptionActivitiesService.completeOption();
                        }
                    }

                    // Open tasks are fetched only after the option has completed, and the break
                    // stops at the first unfinished Execute_Activity task, so each TaskInfo
                    // executes at most one.
                    Set<IOpenWorkflowTask> openActivitytTasks = facadeService.getOpenTasks(measure.toIdClassPair());
                    for (IOpenWorkflowTask activityTask : openActivitytTasks)
                    {
                        if ("Execute_Activity".equals(activityTask.getTaskName()) && WorkflowTaskState.FINISHED != activityTask.getTaskState())
                        {
                            activityExecuteService.openTask(activityTask, activity);
                            activityExecuteService.draftSave();
                            activityExecuteService.executeActivity();
                            break;
                        }
                    }
                }
            }, activityRespondent);
        }
    }

    /**
     * Builds the activity in memory only; it becomes part of the measure when processTasks adds it
     * to the measure's activities, and every activity gets RESULT ("0") as its result.
     */
    private MctActivity createActivity(TaskInfo taskInfo, MctMeasure measure)
    {
        MctActivity activity = mctActivityInstantiator.instantiate();
        activity.setMeasure(measure);
        activity.setName(taskInfo.getTitle());
        activity.setObjective(taskInfo.getObjective());
        activity.setPlannedStartDate(taskInfo.getPlannedStart());
        activity.setPlannedEndDate(taskInfo.getPlannedEnd());
        activity.setActualStartDate(taskInfo.getActualStart());
        activity.setActualEndDate(taskInfo.getActualEnd());
        activity.setRespondent(taskInfo.getRespondent());
        activity.setResult(DEVImportFieldConstants.RESULT);
        return activity;
    }

    private void processAttachments(MctMeasure measure, MeasureInfo measureInfo)
    {
        // Creates one helper per measure from the import context this service was given; each
        // attachment is saved against the measure's id-class pair after draftSave has stored the
        // measure.
        DEVImportAttachmentUtil importAttachmentUtil = new DEVImportAttachmentUtil(importContext);
        for (AttachmentData attachmentData : measureInfo.getAttachments())
        {
            importAttachmentUtil.saveAttachment(measure.toIdClassPair(), attachmentData);
        }
    }

    /**
     * Finishes the measure through the bulk finish service as the given user, passing null as the
     * second argument; initiateMeasure supplies the respondent's login here.
     */
    private void finishMeasure(final MctMeasure measure, String responsible)
    {
        authenticationRunner.runAs(new ICommand()
        {
            @Override
            public void execute()
            {
                measureFinishService.processBulkObject(measure, null);
            }
        }, responsible);
    }
}
