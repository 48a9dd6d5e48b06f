/*
 * Builds the URL that a user in the restricted area is sent to for login, encoding what is open so
 * it can be reopened afterwards. A workflow panel whose task is started, ready or suspended is
 * draft-saved first if it is a wizard. Its task is then encoded by UID, or by process identity and
 * task name for process-option tasks and tasks without a UID. Domain-object panels are encoded as
 * open-object links, and with nothing to encode the configured login form URL is returned.
 */
package com.dradenor.suite.frontend.wicket.mainframe;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.frontend.model.mainframe.RestrictedFrame;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.WorkflowUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.modaldialog.RestrictedAreaModalDialog;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWorkflowPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.tab.ITab;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Value;

/**
 * Lets Spring inject loginFormUrl into instances created with new, provided Spring's configurable
 * weaving is active.
 */
@Configurable
public class LoginUrlFromRestrictedGenerator implements ILoginUrlFromRestrictedGenerator {

    Logger logger = Log.getLogger(LoginUrlFromRestrictedGenerator.class);
    /**
     * Fallback target when no task or object is encoded, resolved from the loginForm.url property.
     */
    @Value("${loginForm.url}")
    private String loginFormUrl;

    @Override
    public String generateLoginUrl(WRestrictedFrame restrictedFrame) {
        RestrictedFrame frame = restrictedFrame.getMainFrame();

        Optional<Pair<IWorkflowTask, IWorkflowFacadeService>> pairOptional = Optional.absent();

        // Only the first form panel of each tab counts. Each workflow tab overwrites pairOptional,
        // even with absent, so the last workflow tab decides the task. The first domain-object tab
        // with an object returns its URL at once and skips later tabs; for example, tabs [active
        // wizard task, domain form with object] draft-save the wizard, then return the object's
        // URL.
        for (ITab tab : frame.getTabContainer().getTabs()) {
            if (tab.getFormPanels().elementFirst() instanceof IWorkflowPanel) {
                IWorkflowPanel wwdoFormPanel = (IWorkflowPanel) tab.getFormPanels().elementFirst();
                pairOptional = tryDraftSaveAndFindTask(wwdoFormPanel);
            } else if (tab.getFormPanels().elementFirst() instanceof IDomainObjectFormPanel) {
                IDomainObjectFormPanel formPanel = (IDomainObjectFormPanel) tab.getFormPanels().elementFirst();
                if (formPanel.getObject() != null) {
                    return new UrlGenerator().generateOpenObjectByIdUrl(formPanel.getObject().toIdClassPair(), formPanel.getBeanName(), CurrentUser.get());
                }
            }
        }
        return generateRedirectUrl(pairOptional);
    }

    @Override
    public String generateLoginUrl(RestrictedAreaModalDialog areaModalDialog) {
        String redirectUrl = getLoginFormUrl();

        Optional<Pair<IWorkflowTask, IWorkflowFacadeService>> pairOptional = Optional.absent();
        List<Pair<IdClassPair, String>> objects = new ArrayList<>();
        List<Pair<String, String>> tasks = new ArrayList<>();

        if (areaModalDialog.getFormPanel() instanceof IWorkflowPanel) {
            IWorkflowPanel workflowPanel = (IWorkflowPanel) areaModalDialog.getFormPanel();
            pairOptional = tryDraftSaveAndFindTask(workflowPanel);
        }

        // With an active task, the URL reopens both the task and the dialog's pending object. The
        // task is given by UID when it is concrete and non-spontaneous, otherwise by name, and in
        // both cases it is paired with its process identity.
        if (pairOptional.isPresent()) {

            Pair<IdClassPair, String> object = new Pair<>(areaModalDialog.getOpenObjectIdClassPair(), areaModalDialog.getOpenObjectFormPanelName());
            objects.add(object);
            IWorkflowTask workflowTask = pairOptional.get().getFirst();

            if (taskIsNotSpontaneousAndConcrete(workflowTask, pairOptional.get().getSecond())) {
                tasks.add(new Pair<>(workflowTask.getUid().getValue(), workflowTask.getBusinessProcessInstance().getIdentity()));
                redirectUrl = new UrlGenerator().generateOpenTasksByUUIDAndOpenObjectsUrl(tasks, objects, CurrentUser.get());
            } else {
                tasks.add(new Pair<>(workflowTask.getTaskName(), workflowTask.getBusinessProcessInstance().getIdentity()));
                redirectUrl = new UrlGenerator().generateOpenTasksAndOpenObjectsUrl(tasks, objects, CurrentUser.get());
            }
        } else {
            // A workflow panel with an inactive or missing task adds no object of its own. A
            // domain-object panel adds its own object first, so the dialog's pending object
            // follows it, and the task list stays empty.
            if (!(areaModalDialog.getFormPanel() instanceof IWorkflowPanel)) {
                if (areaModalDialog.getFormPanel() instanceof IDomainObjectFormPanel) {
                    IDomainObjectFormPanel formPanel = (IDomainObjectFormPanel) areaModalDialog.getFormPanel();
                    if (formPanel.getObject() != null) {
                        objects.add(new Pair<IdClassPair, String>(formPanel.getObject().toIdClassPair(), formPanel.getBeanName()));
                    }
                }
            }
            objects.add(new Pair<IdClassPair, String>(areaModalDialog.getOpenObjectIdClassPair(), areaModalDialog.getOpenObjectFormPanelName()));
            redirectUrl = new UrlGenerator().generateOpenTasksAndOpenObjectsUrl(tasks, objects, CurrentUser.get());
        }
        return redirectUrl;
    }


    /**
     * Returns a task only in the STARTED, READY or SUSPENDED state, together with the facade
     * service needed later to classify it. Draft-save failures are logged and swallowed, so a
     * login URL is still produced.
     */
    private Optional<Pair<IWorkflowTask, IWorkflowFacadeService>> tryDraftSaveAndFindTask(IWorkflowPanel wwdoFormPanel) {
        IWorkflowTask task = wwdoFormPanel.getWorkflowTask();
        if (task != null && Sets.newHashSet(WorkflowTaskState.STARTED, WorkflowTaskState.READY, WorkflowTaskState.SUSPENDED).contains(task.getTaskState())) {
            try {
                draftSaveIfPossible(wwdoFormPanel);
            } catch (Exception e) {
                logger.warn("An exception occurs during draftSave on Login {}", e.toString());
            }
            IWorkflowFacadeService workflowFacadeService = wwdoFormPanel.getTaskService().getWorkflowFacadeService();
            return Optional.of(new Pair<>(task, workflowFacadeService));
        }
        return Optional.absent();
    }

    private void draftSaveIfPossible(IFormPanel formPanel) {
        // Only wizard panels get a draft save, with type UNKNOWN; any other panel is left as it
        // is.
        if (formPanel instanceof WorkflowWizardDomainObjectFormPanel) {
            ((WorkflowWizardDomainObjectFormPanel) formPanel).onDraftSave(DraftSaveType.UNKNOWN);
        }
    }

    /**
     * Absent input, meaning no workflow tab or an inactive task, falls back to the configured
     * login form URL.
     */
    private String generateRedirectUrl(Optional<Pair<IWorkflowTask, IWorkflowFacadeService>> optTaskPair) {
        if (optTaskPair.isPresent()) {
            IWorkflowTask workflowTask = optTaskPair.get().getFirst();
            if (taskIsNotSpontaneousAndConcrete(workflowTask, optTaskPair.get().getSecond())) {
                return new UrlGenerator().generateOpenTaskByUUIDUrl(workflowTask.getBusinessProcessInstance().getIdentity(), workflowTask.getUid().getValue(), CurrentUser.get());
            }
            return new UrlGenerator().generateOpenTaskUrl(workflowTask.getBusinessProcessInstance().getIdentity(), workflowTask.getTaskName(), CurrentUser.get());
        }
        return getLoginFormUrl();
    }

    /**
     * A task counts as concrete when its UID has a non-blank value; because of the short-circuit,
     * the task definition is looked up only in that case.
     */
    private boolean taskIsNotSpontaneousAndConcrete(IWorkflowTask workflowTask, IWorkflowFacadeService workflowFacadeService) {
        if (workflowTask.getUid() != null && StringUtil.notNullOrBlank(workflowTask.getUid().getValue()) && !isSpontaneous(workflowTask, workflowFacadeService)) {
            return true;
        }
        return false;
    }

    private String getLoginFormUrl() {
        return loginFormUrl;
    }

    /**
     * A task is spontaneous when its definition type is PROCESS_OPTION. Such tasks are addressed
     * by name, which matches how the open-task action searches process options across all users.
     */
    private boolean isSpontaneous(IWorkflowTask workflowTask, IWorkflowFacadeService workflowFacadeService) {
        if (new WorkflowUtil().findWorkflowTaskDefinition(workflowFacadeService, workflowTask).getWorkflowTaskType() == IWorkflowTaskDefinition.WorkflowTaskType.PROCESS_OPTION) {
            return true;
        }
        return false;
    }
}
