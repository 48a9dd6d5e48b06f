/*
 * Opens or re-focuses a form panel for a workflow task among a main frame's tabs. Both generic
 * process entry points throw InappropriateUsageException, so callers must use processNewApproach.
 * That method first searches the open domain-object tabs for a workflow or simple-process-view
 * panel showing the same object id. It brings a found workflow panel to the front, or closes a
 * found simple-process-view panel so it is rebuilt. A new panel is then created, its task is
 * opened through the panel's task service, and panelHandleProcessing runs last.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.frontend.model.components.tab.DomainObjectTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.AbstractSimpleProcessViewFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenWorkflowProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWorkflowPanel;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.functors.InstanceofPredicate;

public class OpenWorkflowProcessorImpl<PH extends OpenHandler>
        extends OpenProcessorImpl<PH>
        implements OpenWorkflowProcessor {

    // Constructors

    public OpenWorkflowProcessorImpl(ProcessorFactory processorFactory, IMMainFrame mainFrame) {
        super(processorFactory, mainFrame);
    }


    // Public / Protected

    @Override
    public <DO extends IDomainObject> IDomainObjectFormPanel<DO> process(IdClassPair idClassPair, String formPanelName) {
        // Both inherited process overloads throw, so this processor cannot be driven without a
        // workflow task.
        throw new InappropriateUsageException();
    }

    @Override
    public <DO extends IDomainObject> IDomainObjectFormPanel<DO> process(IdClassPair idClassPair, String formPanelName, IMTab selectedTab) {
        throw new InappropriateUsageException();
    }

    @Override
    public IDomainObjectFormPanel processNewApproach(Long aPrimaryId, String formPanelName, IWorkflowTask workflowTask) {
        // Passing null as the tab makes the four-argument overload fall back to the tab that is
        // selected at that moment.
        return processNewApproach(aPrimaryId, formPanelName, null, workflowTask);
    }

    @Override
    public IDomainObjectFormPanel processNewApproach(Long aPrimaryId, String formPanelName, IMTab selectedTab, IWorkflowTask workflowTask) {
        // These checks only run when assertions are enabled; otherwise a null name reaches the
        // lookup, which then takes each tab's first panel.
        assert aPrimaryId != null;
        assert formPanelName != null;

        IDomainObjectFormPanel openedFormPanel = findDomainObjectFormPanel(aPrimaryId, getMainFrame(), formPanelName);

        // A found panel of any kind other than AbstractSimpleProcessViewFormPanel is reused as is:
        // its tab is selected and it is returned without opening the task again. A simple process
        // view panel has its tab removed instead, and the code below builds a fresh one.
        if (openedFormPanel != null) {
            // переоткрываем пока только для SimpleProcessViewFormPanel
            if (!(openedFormPanel instanceof AbstractSimpleProcessViewFormPanel)) {
                getMainFrame().getTabContainer().setSelectedTab(openedFormPanel.getTab());
                return openedFormPanel;
            } else {
                getMainFrame().getTabContainer().removeTab(openedFormPanel.getTab());
            }
        }

        // This runs after any removal above, so the fallback is whichever tab is selected once the
        // old panel's tab is gone.
        if (selectedTab == null) {
            // если не приходит специальная вкладка из вне
            selectedTab = getMainFrame().getTabContainer().getSelectedTab();
        }

        IDomainObjectFormPanel formPanel;
        // No bulk id set is passed, so only the object aPrimaryId is opened.
        formPanel = createFormPanel(formPanelName, aPrimaryId, selectedTab, null);

        // Panels that do not implement IWorkflowPanel skip opening the task and go straight to
        // panelHandleProcessing.
        if (formPanel instanceof IWorkflowPanel) {
            try {
                ((IWorkflowPanel) formPanel).getTaskService().openTask(workflowTask, aPrimaryId);
            } catch (WorkflowException w) {
                // The newly created tab is removed so that a failed task leaves no half-open panel
                // behind. The exception is rethrown after the old tab is reselected.
                getMainFrame().getTabContainer().removeTab(formPanel.getTab());
                // если при открытии задания какое то исключение - переходим на старую вкладку
                getMainFrame().getTabContainer().setSelectedTab(selectedTab);
                throw w;
            }
        }

        // This is reached only when the task opened or no task was needed, because a
        // WorkflowException leaves the method above.
        panelHandleProcessing(aPrimaryId, formPanel);

        return formPanel;
    }

    @Override
    protected IDomainObjectFormPanel findDomainObjectFormPanel(Long aPrimaryId, IMMainFrame aMainFrame, String formPanelName) {
        // Only DomainObjectTab instances are searched. CollectionUtils.select builds a new
        // collection, so the container's own tab list is not altered.
        Collection<DomainObjectTab> domainObjectTabs = CollectionUtils.select(aMainFrame.getTabContainer().getTabs(), new InstanceofPredicate(DomainObjectTab.class));
        for (DomainObjectTab curTab : domainObjectTabs) {
            IDomainObjectFormPanel curFormPanel = null;
            // With a bean name, the last panel on the tab whose bean name matches wins, because
            // the loop does not stop at the first match.
            if (formPanelName != null && !formPanelName.isEmpty()) {
                for (IDomainObjectFormPanel formPanel : curTab.getFormPanels()) {
                    if (formPanelName.equals(formPanel.getBeanName())) {
                        curFormPanel = formPanel;
                    }
                }
            } else {
                // TODO: Проверить явно на WorkflowPanel?

                // имя бина не задано - берём первую панель вкладки
                curFormPanel = curTab.getFormPanels().elementFirst();
            }


            // For example, looking for id 42: a tab whose chosen panel shows object 42 and is an
            // IWorkflowPanel is returned. If the panel shows object 7, the search moves to the
            // next tab. Tabs are checked in container order, and the first hit ends the search.
            if (curFormPanel != null // ничего не делаем если имя бина не сходится ни с одним из панелоек
                    && curFormPanel.getObject().getId().equals(aPrimaryId) // сравниваем ID объекта - надо его у панели спрашивать
                    && (curFormPanel instanceof IWorkflowPanel || curFormPanel instanceof AbstractSimpleProcessViewFormPanel)) { // Смотрим что именно наша воркфлоу панель

                return curFormPanel;
            }
        }
        // A null result tells processNewApproach to create a new panel.
        return null;
    }
}
