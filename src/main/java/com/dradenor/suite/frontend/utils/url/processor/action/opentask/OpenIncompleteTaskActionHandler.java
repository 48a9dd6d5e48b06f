/*
 * Handles the URL action that reopens an incomplete workflow task by its UUID. The stored
 * incomplete object is looked up, and the first creator bean in the Spring context that supports
 * it rebuilds a domain object, a form name and a participant list; the participants are then
 * validated. After a permission check the object opens through an init-wizard processor, with
 * participant tracking and the restored DTO wired in when the object and form support them. When
 * the wizard saves a draft, the task is marked as used. Blank, expired, unsupported or
 * participant-restricted tasks end with an error dialog instead.
 */
package com.dradenor.suite.frontend.utils.url.processor.action.opentask;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.impl.ParticipantsAwareFormPanelProcessorListener;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.IncompleteWorkflowObjectService;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.workflow.IIncompleteObjectCreationAware;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObject;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IDraftSaveListener;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.ISupportsIncompleteWorkflowObjectCreation;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;
import com.dradenor.suite.view.utils.url.UrlGenerator;
import com.dradenor.suite.view.utils.url.processor.action.handler.BaseActionHandler;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.wicket.protocol.http.servlet.AbortWithWebErrorCodeException;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Handler for incomplete tasks opened using URL.
 */
public class OpenIncompleteTaskActionHandler extends BaseActionHandler implements ApplicationContextAware {

    private static Logger logger = Log.getLogger(OpenIncompleteTaskActionHandler.class);

    @Resource(name = "permissionService")
    private PermissionService permissionService;

    @Resource(name = "nServiceRegister")
    private NServiceRegister nServiceRegister;

    @Resource(name = "newProcessorFactory")
    private ProcessorFactory processorFactory;

    @Autowired
    private IncompleteWorkflowObjectService incompleteWorkflowObjectService;

    @Autowired
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    @Autowired
    private IWorkflowUtil workflowUtil;

    /**
     * Set by Spring through setApplicationContext; used to find the creator beans and to check
     * that the restored form name exists as a bean.
     */
    private ApplicationContext applicationContext;

    /**
     * Constructor.
     */
    public OpenIncompleteTaskActionHandler() {
        // The action name is taken from the URL generator's OPENINCOMPLETETASK entry.
        super(new String[] { UrlGenerator.UrlAction.OPENINCOMPLETETASK.getParamValue() });
    }

    /** {@inheritDoc} */
    @Override
    public void execute(Map<String, String[]> parameters, IMMainFrame mainFrame) {
        String taskUUID = extractActionProperty("taskUUID", parameters);

        // A blank UUID is reported as a non-unique task, and nothing is opened.
        if (StringUtils.isBlank(taskUUID)) {
            FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("url.openTask.nonUniqueTask"));
            return;
        }

        IncompleteWorkflowObject object = incompleteWorkflowObjectService.getTaskByUUID(taskUUID);

        // When no stored object exists for the UUID, the task is treated as expired.
        if (object == null) {
            FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("url.openTask.expiredTask"));
            return;
        }

        // iterate all available creators and use the first one supporting the given IncompleteWorkflowObject
        Map<String, IncompleteWorkflowObjectCreator> creators =
                applicationContext.getBeansOfType(IncompleteWorkflowObjectCreator.class);

        IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<BasicEntity> objectHolder = null;
        String restoredObjectFormName = null;

        // Only the first creator whose supports returns true is tried. The loop breaks after it
        // even when create returns null, so a null holder leaves the form name null and the task
        // is reported as unsupported.
        for (Map.Entry<String, IncompleteWorkflowObjectCreator> entry : creators.entrySet()) {
            if (!entry.getValue().supports(object)) {
                continue;
            }
            objectHolder = entry.getValue().create(object);
            if (objectHolder != null) {
                restoredObjectFormName = entry.getValue().evaluateUIFormName(object, objectHolder);
                // Participant validation runs after the form name is evaluated; a rejection stops
                // here with an error dialog, before any form is opened.
                if (!entry.getValue().validateAndAdjustParticipants(objectHolder)) {
                    FeedbackReporter.INSTANCE.errorOnDialog(
                            new TranslatableLabel("url.openTask.unableToOpenTaskBecauseOfTaskParticipantsRestrictions"));
                    return;
                }
            }
            break;
        }

        if (restoredObjectFormName == null) {
            FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("url.openTask.unsupportedTask"));
            return;
        }

        // The form name must be a bean name in the application context; otherwise a workflow
        // exception is thrown rather than an error dialog.
        if (!applicationContext.containsBean(restoredObjectFormName)) {
            throw new WorkflowException(new TranslatableLabel("workflowException.panelNotFound"));
        }

        IDomainObjectFormPanel openedForm = null;

        if (objectHolder != null) {
            // The current user needs the participate-task permission for the restored object's
            // class; without it the request aborts with HTTP 403.
            if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, objectHolder.getObject().getClass())) {
                throw new AbortWithWebErrorCodeException(HttpServletResponse.SC_FORBIDDEN);
            }

            InitProcessor initWizardProcessor = processorFactory.createInitWizardProcessor(mainFrame);

            // The listener is registered on the processor before process runs, and only objects
            // that support participants get the holder's participant list this way.
            if (objectHolder.getObject() instanceof IParticipantsSupport) {
                initWizardProcessor.registerProcessorListener(
                        ParticipantsAwareFormPanelProcessorListener.forIncompleteObjectFromRest(objectHolder.getParticipants()));
            }

            // Flags the object as coming from an incomplete request and not yet processed, before
            // the wizard receives it.
            if (objectHolder.getObject() instanceof IIncompleteObjectCreationAware) {
                ((IIncompleteObjectCreationAware) objectHolder.getObject()).setTransientFromRestWSAndNotProcessed(true);
            }

            openedForm = initWizardProcessor.process(objectHolder.getObject(), restoredObjectFormName);

            // The restored additional data is handed to the opened form only when that form
            // supports incomplete-object creation.
            if (openedForm instanceof ISupportsIncompleteWorkflowObjectCreation) {
                ((ISupportsIncompleteWorkflowObjectCreation) openedForm).provideIncompleteRequestDTO(objectHolder.getDto());
            }

            if (openedForm instanceof WorkflowWizardDomainObjectFormPanel) {
                final WorkflowWizardDomainObjectFormPanel wizard = (WorkflowWizardDomainObjectFormPanel) openedForm;
                // The listener marks the task UUID as used after a draft is saved and then removes
                // itself, so the task is marked once per opened wizard; nothing is marked before
                // the first save.
                wizard.addDraftSaveListener(new IDraftSaveListener() {

                    @Override
                    public void onBeforeDraftSave(DraftSaveType saveType) {
                    }

                    @Override
                    public void onAfterDraftSave(DraftSaveType saveType) {
                        incompleteWorkflowObjectService.markAsUsed(taskUUID);
                        wizard.removeDraftSaveListener(this);
                    }
                });
            }

        }
    }

    /** {@inheritDoc} */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;

    }
}
