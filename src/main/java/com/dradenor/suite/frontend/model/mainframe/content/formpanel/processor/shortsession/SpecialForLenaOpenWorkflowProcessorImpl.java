/*
 * Opens workflow form panels in tabs of the main frame, reusing or replacing a panel that is
 * already open for the same id and form name. Both process variants follow the same sequence: they
 * look for an existing panel, build and insert a new tab through createFormPanel, call the panel's
 * own onOpen and postConstruct, and notify the processor handlers in three passes (before open,
 * open, after open). Finally they subscribe the panel to domain-object events for its class. A
 * RuntimeException in the handler phase goes to every handler's onOpenError and is rethrown.
 * processNewApproach also opens the workflow task before the handlers run, and removes the new tab
 * if that fails.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.tab.DomainObjectTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.AbstractSimpleProcessViewFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier.ProcessorHandlerNotifier;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.event.RoutingRulesUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWorkflowPanel;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.Set;

public class SpecialForLenaOpenWorkflowProcessorImpl<PH extends OpenHandler> extends OpenWorkflowProcessorImpl<PH> {

	public SpecialForLenaOpenWorkflowProcessorImpl(final ProcessorFactory processorFactory, final IMMainFrame mainFrame) {
		super(processorFactory, mainFrame);
	}

	@Override
	protected IDomainObjectFormPanel createFormPanel(final String formPanelName, Object object, IMTab selectedTab, Set bulkObjects) {
		assert formPanelName != null;

		// The object argument is not used when building the panel; only the form name and
		// bulkObjects are passed to instantiateFormPanel.
		final IDomainObjectFormPanel formPanel = instantiateFormPanel(formPanelName, bulkObjects);
		final DomainObjectTab componentsTab = new DomainObjectTab();
		((java.util.Queue) componentsTab.getFormPanels()).add(formPanel);
		formPanel.setTab(componentsTab);
		// The insert position is computed from the given tab. When it is null, the container's
		// currently selected tab is used instead.
		if (selectedTab != null) {
			getMainFrame().getTabContainer().addTab(getInsertIndexForTab(selectedTab), componentsTab);
		} else {
			getMainFrame().getTabContainer().addTab(getInsertIndexForTab(getMainFrame().getTabContainer().getSelectedTab()), componentsTab);
		}
		return formPanel;
	}

	@Override
	public <DO extends IDomainObject> IDomainObjectFormPanel<DO> process(final IdClassPair idClassPair, final String formPanelName) {
		// Passing a null tab makes createFormPanel fall back to the container's selected tab for
		// placement.
		return process(idClassPair, formPanelName, null);
	}


	@Override
	public <DO extends IDomainObject> IDomainObjectFormPanel<DO> process(final IdClassPair idClassPair, final String formPanelName, final
	IMTab selectedTab) {
		assert idClassPair.getId() != null;
		assert formPanelName != null;

		final IDomainObjectFormPanel openedFormPanel = findDomainObjectFormPanel(idClassPair.getId(), getMainFrame(), formPanelName);

		if (openedFormPanel != null) {
			// A panel that is not an AbstractSimpleProcessViewFormPanel is reused: its tab is
			// selected and no handlers run again. A simple process view panel instead has its tab
			// removed, and a fresh panel is built below, so it reopens with new state.
			if (!(openedFormPanel instanceof AbstractSimpleProcessViewFormPanel)) {
				/* select tab and exit */
				getMainFrame().getTabContainer().setSelectedTab(openedFormPanel.getTab());
				return openedFormPanel;
			} else {
				getMainFrame().getTabContainer().removeTab(openedFormPanel.getTab());
			}
		}

		/* create form panel */
		final IDomainObjectFormPanel formPanel = createFormPanel(formPanelName, idClassPair.getId(), selectedTab, null);

		assert formPanel instanceof IWorkflowPanel;

		// The panel's own onOpen and postConstruct run outside the try block. An exception here
		// therefore reaches the caller without any onOpenError notification.
		formPanel.onOpen(idClassPair.getId());
		formPanel.postConstruct(idClassPair.getId());

		try {
			final ProcessorHandlerNotifier handlerNotifier = new ProcessorHandlerNotifier<>(this);

			handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
				@Override
				public void execute(PH processorHandler) {
					processorHandler.onBeforeOpen();
				}
			});

			handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
				@Override
				public void execute(PH processorHandler) {
					// The panel can itself be one of the notified handlers. It is skipped in this
					// pass because its onOpen has already been called directly above.
					if (formPanel != processorHandler) {
						processorHandler.onOpen(idClassPair.getId());
					}
				}
			});

			handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
				@Override
				public void execute(PH processorHandler) {
					processorHandler.onAfterOpen();
				}
			});

			// The subscription comes last, so it happens only after all three handler passes
			// succeed. The destination is derived from the reference class of the panel's object.
			final Class<IDomainObject> domainObjectClass = formPanel.getObject().getReferenceClass();
			formPanel.getMainFrame().getEventQueue().subscribe(RoutingRulesUtil.getDestinationForDomainObjectEvent(domainObjectClass), formPanel);

		} catch (RuntimeException ex) {
			// A new notifier is used here. The caught exception is effectively final, so the
			// anonymous command can capture it.
			new ProcessorHandlerNotifier<>(this).notify(formPanel, new IProcessorCommand<PH>() {
				@Override
				public void execute(PH processorHandler) {
					processorHandler.onOpenError(ex);
				}
			});

			// The original exception is rethrown, and the newly added tab stays in the container.
			throw ex;
		}

		return formPanel;
	}


	@SuppressWarnings("unused")
	@Override
	public IDomainObjectFormPanel processNewApproach(final Long id, final String formPanelName, IMTab selectedTab, IWorkflowTask
			workflowTask) {
		assert id != null;
		assert formPanelName != null;

		// Unlike process, any existing panel is reused here, including simple process view panels.
		final IDomainObjectFormPanel openedFormPanel = findDomainObjectFormPanel(id, getMainFrame(), formPanelName);
		if (openedFormPanel != null) {
			getMainFrame().getTabContainer().setSelectedTab(openedFormPanel.getTab());
			return openedFormPanel;
		}
		/* create form panel */
		if (selectedTab == null) {
			selectedTab = getMainFrame().getTabContainer().getSelectedTab();
		}
		final IDomainObjectFormPanel formPanel = createFormPanel(formPanelName, id, selectedTab, null);

		assert formPanel instanceof IWorkflowPanel;


		try {
			((IWorkflowPanel) formPanel).getTaskService().openTask(workflowTask, id);
		} catch (WorkflowException w) {
			getMainFrame().getTabContainer().removeTab(formPanel.getTab());
			getMainFrame().getTabContainer().setSelectedTab(selectedTab);
			throw w;
		}

		formPanel.onOpen(id);
		formPanel.postConstruct(id);
		try {
			final ProcessorHandlerNotifier handlerNotifier = new ProcessorHandlerNotifier<>(this);

			handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
				@Override
				public void execute(PH processorHandler) {
					processorHandler.onBeforeOpen();
				}
			});

			handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
				@Override
				public void execute(PH processorHandler) {
					if (formPanel != processorHandler) {
						processorHandler.onOpen(id);
					}
				}
			});

			handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
				@Override
				public void execute(PH processorHandler) {
					processorHandler.onAfterOpen();
				}
			});
			// This check sits inside the try block after the handler passes, so a missing register
			// is reported to the handlers through onOpenError before it propagates.
			if (formPanel.getNServiceRegister() == null) {
				throw new InappropriateUsageException(new
						TranslatableLabel("nServiceRegister can't be null, used form bean:" + formPanel.getBeanName(), false));
			}
			final Class<IDomainObject> domainObjectClass = formPanel.getObject().getReferenceClass();
			formPanel.getMainFrame().getEventQueue().subscribe(RoutingRulesUtil.getDestinationForDomainObjectEvent(domainObjectClass), formPanel);

		} catch (RuntimeException ex) {
			new ProcessorHandlerNotifier<>(this).notify(formPanel, new IProcessorCommand<PH>() {
				@Override
				public void execute(PH processorHandler) {
					processorHandler.onOpenError(ex);
				}
			});

			throw ex;
		}

		// This check is only evaluated when assertions are enabled. It expects the panel to have
		// at least one sub tab after opening.
		assert !formPanel.getSubTabContainer().getSubTabs().isEmpty();

		return formPanel;
	}

}
