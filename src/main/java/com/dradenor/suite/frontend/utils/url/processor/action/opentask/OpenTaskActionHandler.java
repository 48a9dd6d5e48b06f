/*
 * Handles the openTask URL action: it finds one workflow task either by its UUID or by a process
 * UUID plus task name. It then checks that the current user may take part in the task and that the
 * task is not finished. If both hold, it opens the task's form panel in the main frame through a
 * workflow processor. Most lookup and permission failures end in a translated error dialog rather
 * than an exception. An optional ui parameter can switch the main frame's UI configuration after
 * the task is opened.
 */
package com.dradenor.suite.frontend.utils.url.processor.action.opentask;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenWorkflowProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.ui.configuration.UIConfiguration;
import com.dradenor.suite.view.ui.configuration.UIConfigurationResolver;
import com.dradenor.suite.view.utils.url.processor.action.handler.BaseActionHandler;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring calls setApplicationContext on this handler, and execute needs that context later to
 * check that the task's form panel bean exists.
 */
public class OpenTaskActionHandler extends BaseActionHandler implements ApplicationContextAware {

    private static Logger logger = Log.getLogger(OpenTaskActionHandler.class);
    @Resource(name = "permissionService")
    private PermissionService permissionService;
    @Resource(name = "nServiceRegister")
    private NServiceRegister nServiceRegister;
    @Resource(name = "newProcessorFactory")
    private ProcessorFactory processorFactory;
    @Autowired
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
    @Autowired
    private IWorkflowUtil workflowUtil;
    /**
     * Set by Spring through setApplicationContext, and read only to test whether the form panel
     * bean exists, so it must be set before execute runs.
     */
    private ApplicationContext applicationContext;

    public OpenTaskActionHandler() {
        // Hands the base class the single action name this handler answers to.
        super(new String[] {"openTask"});
    }

    /**
     * When a taskUUID is given, it takes precedence over pUUID plus task, but that path still uses
     * pUUID to pick the workflow facade.
     */
    public void execute(final Map<String, String[]> parameters, final IMMainFrame mainFrame) {
        final String pUUID = extractActionProperty("pUUID", parameters);
        final String taskName = extractActionProperty("task", parameters);
        String taskUUID = extractActionProperty("taskUUID", parameters);
        IOpenableWorkflowTask workflowTask = null;
        IWorkflowFacadeService wfs = null;
        // An absent taskUUID key selects the by-name lookup, while a present but blank value is
        // rejected in the else branch.
        if (taskUUID == null) {
            if (StringUtil.isNullOrBlank(pUUID) || StringUtil.isNullOrBlank(taskName)) {
                FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("url.openTask.nonUniqueTask"));
                return;
            }

            // The outer try turns a WorkflowException into the non-unique dialog and wraps
            // anything else in a BusinessException, including the RuntimeException for a missing
            // facade.
            try {
                try {
                    wfs = workflowFacadeServiceFactory.getWorkflowFacadeServiceByProcessIdentity(pUUID);
                } catch (Throwable t) {
                    String msg = "Couldn't find workflowFacade";
                    logger.debug(msg, t);
                    throw new RuntimeException(msg);
                }

                IBusinessProcessInstance bpi = wfs.getBusinessProccessInstanceByUID(pUUID);
                Collection<IWorkflowTaskDefinition> workflowTaskDefinitionCollection = wfs.getRuntimeProcessDefinitionForObject(bpi.getWorkflowIdClassPair()).getProcessOptionDefinitions();

                // If taskName names one of the process option definitions, tasks are searched for
                // all users; otherwise only the current user's tasks are searched.
                boolean isTaskIn = false;
                for (IWorkflowTaskDefinition workflowTaskDefinition : workflowTaskDefinitionCollection) {
                    if (workflowTaskDefinition.getTaskName().equals(taskName)) {
                        isTaskIn = true;
                        break;
                    }
                }

                Collection<IWorkflowTask> workflowTaskCollection = null;
                if (isTaskIn) {
                    workflowTaskCollection = wfs.findWorkflowTasksByName(bpi, taskName);
                } else {
                    workflowTaskCollection = wfs.findWorkflowTasksByNameAndUser(bpi, taskName, CurrentUser.get());
                }

                // Only an exact single match is used. Zero or several matches leave workflowTask
                // null, which ends in the deniedAccessOrNotActive dialog; for example, two open
                // tasks with the same name yield no task.
                if (workflowTaskCollection.size() == 1) {
                    workflowTask = (IOpenableWorkflowTask) ((workflowTaskCollection.iterator().next()));
                }
            } catch (WorkflowException ex) {
                FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("url.openTask.nonUniqueTask"));
                return;
            } catch (Exception e) {
                throw new BusinessException(e);
            }
        } else {
            if (StringUtil.isNullOrBlank(taskUUID)) {
                FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("url.openTask.nonUniqueTask"));
                return;
            }
            WorkflowTaskIdentity taskIdentity = new WorkflowTaskIdentity(taskUUID);
            try {
                // In this path, a facade failure escapes as a plain RuntimeException and is not
                // wrapped in a BusinessException.
                wfs = workflowFacadeServiceFactory.getWorkflowFacadeServiceByProcessIdentity(pUUID);
            } catch (Throwable t) {
                String msg = "Couldn't find workflowFacade";
                logger.debug(msg, t);
                throw new RuntimeException(msg);
            }
            // If this returns null, the user gets the same deniedAccessOrNotActive dialog as a
            // failed by-name lookup.
            workflowTask = wfs.findWorkflowTask(taskIdentity);
        }

        if (workflowTask == null) {
            FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("url.openTask.deniedAccessOrNotActive"));
            return;
        }

        // Both lookup paths meet here: permission is checked at PARTICIPATETASK level for the
        // current user, against the task's definition within its process.
        IdClassPair flowPair = workflowTask.getBusinessProcessInstance().getWorkflowIdClassPair();
        IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(wfs, flowPair, workflowTask.getTaskName());
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, flowPair, wtd)) {
            FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("url.openTask.insufficient.permissions"));
        } else if (workflowTask.getTaskState().equals(WorkflowTaskState.FINISHED)) {
            FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("url.openTask.finished"));
        } else {
            final String formPanelName = workflowTask.getFormPanelBeanName();
            final IdClassPair formIdClassPair = workflowTask.getObject();
            // processNewApproach below needs the form object's id; the assert only fires when
            // assertions are enabled.
            assert formIdClassPair != null;

            // Checking the bean first turns an unknown panel name into a WorkflowException with
            // the panelNotFound label, before any processor is created.
            if (!applicationContext.containsBean(formPanelName)) {
                throw new WorkflowException(new TranslatableLabel("workflowException.panelNotFound"));
            }

            final OpenWorkflowProcessor processor;
            // These five form panel names get the factory's special open-workflow processor, and
            // every other panel gets the standard one.
            if ("wizardAssessmentPersonalPurchaserAnswerFormPanel".equals(formPanelName) ||
                    "wizardAssessmentSupplierAnswerFormPanel".equals(formPanelName) ||
                    "registrationContributionFormPanel".equals(formPanelName) ||
                    "supplierRegistrationContributionFormPanel".equals(formPanelName) ||
                    "qlfWizardReleaseAssessmentApprovalFromPanel".equals(formPanelName)) {
                processor = processorFactory.createSpecialForLenaOpenWorkflowProcessorImpl(mainFrame);
            } else {
                processor = processorFactory.createOpenWorkflowProcessor(mainFrame);
            }
            try {
                // A WorkflowException while opening is shown as a dialog, and the UI configuration
                // step that follows still runs.
                processor.processNewApproach(formIdClassPair.getId(), formPanelName, workflowTask);
            } catch (WorkflowException e) {
                FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("url.openTask.deniedAccessOrNotActive"));
            }

            // The optional ui parameter is resolved to a configuration; when it resolves to null,
            // the frame keeps its current one.
            UIConfiguration uiConfiguration = UIConfigurationResolver.resolve(extractActionProperty("ui", parameters));
            if (uiConfiguration != null) {
                mainFrame.setUiConfiguration(uiConfiguration);
            }
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

}
