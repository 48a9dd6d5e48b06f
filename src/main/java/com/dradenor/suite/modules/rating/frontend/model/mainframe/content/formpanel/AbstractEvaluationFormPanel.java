/*
 * Base form panel for a Rating that builds the evaluation toolbar, opens the record read-only and
 * prepares its input evaluations on open. Spring supplies its collaborators through required
 * setters, a plain setter and autowired fields. initToolbarButtons chains each new button after
 * the previous button's class, giving the order UnDelete, Abort, NewTemplate, Followup,
 * AddToContainer. onAfterOpen depends on initToolbarButtons having created the followup button,
 * and subclasses decide through isSeriaCreateButtonVisible whether the series-template button can
 * show.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BusinessViewEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.impl.ParticipantsAwareFormPanelProcessorListener;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.IMWizardDomainObjectFormPanel;
import com.dradenor.suite.kernel.exception.business.ObjectIsMarkedAsDeletedException;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.IContainerSearchEngineBeanNameAware;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons.AddToContainerButton;
import com.dradenor.suite.modules.followup.frontend.FollowupUtil;
import com.dradenor.suite.modules.followup.frontend.model.mainframe.content.toolbarbuttons.FollowupActionToolbarButton;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.services.IAssignedPrimaryInputEvaluationsAnalyzer;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.IWorkflowInformationFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbortToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewTemplateToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.UnDeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractEvaluationFormPanel
        extends
        BusinessViewEntityFormPanel<Rating>
        implements
        IAssignedPrimaryInputEvaluationsAware, IWorkflowInformationFormPanel, IContainerSearchEngineBeanNameAware {

	/**
	 * Default name of the wizard panel that the abort button opens; the setter can replace it.
	 */
	private String abortRatingFormPanelName = "wizardAbortRatingFormPanel";

	/**
	 * Used with workflowModuleName on every getWorkflowFacadeService call; both are required
	 * setters.
	 */
	private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

	private String workflowModuleName;

	/**
	 * Set through a plain setter, yet onOpen calls it without a null check, so it must be injected
	 * before any record is opened.
	 */
	private IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer;

	@Autowired
	private SeriesService seriesService;

	@Autowired
	protected FollowupUtil followupUtil;

	/**
	 * Created at most once, and only for internal users; it stays null otherwise, which
	 * onAfterOpen checks for.
	 */
	private FollowupActionToolbarButton followupActionToolbarButton;

	protected ContainerUtil containerUtil;

	/**
	 * Raw Class passed unchanged, together with the search engine bean name, into the
	 * AddToContainerButton.
	 */
	protected Class evaContainerProtectedObject;
	private String evaContainerSearchEngineBeanName;

	@Override
	protected void initToolbarButtons() {
		super.initToolbarButtons();

		// Given to the abort wizard as its close command, so when the wizard invokes it the close
		// processor acts on this panel, not on the wizard.
		final ICommand closeCommand = new ICommand() {
			@Override
			public void execute() {
				getProcessorFactory().createCloseProcessor().process(AbstractEvaluationFormPanel.this, AbstractEvaluationFormPanel.this, false);
			}
		};

		AbortToolbarButton abortTB = new AbortToolbarButton(new ICommand() {
			@Override
			public void execute() {
				// Opens the wizard panel named by getAbortRatingFormPanelName for the current
				// rating's id and class; the cast assumes the processor returns a wizard panel.
				OpenProcessor openWizardProcessor = getProcessorFactory().createOpenWizardProcessor(getMainFrame());

				IMWizardDomainObjectFormPanel wizard = (IMWizardDomainObjectFormPanel) openWizardProcessor.process(
				        getObject().toIdClassPair(), getAbortRatingFormPanelName());
				wizard.setCloseCommand(closeCommand);
			}
		}) {

			public boolean isVisible() {

				return false;

			}
		};
		// Placed after UnDeleteToolbarButton, and the next buttons are anchored to this one's
		// class, which fixes the toolbar order.
		addToolbarButtonAfter(abortTB, UnDeleteToolbarButton.class);

		NewTemplateToolbarButton createInquiryTemplate = getNewTemplateToolbarButton();
		addToolbarButtonAfter(createInquiryTemplate, AbortToolbarButton.class);

		// The followup button is offered only to internal users; the null check keeps a single
		// instance if toolbar setup runs again.
		if (CurrentUser.get().isInternal()) {
			if (followupActionToolbarButton == null) {
				followupActionToolbarButton = new FollowupActionToolbarButton(this, followupUtil, permissionService) {
					@Override
					public boolean isVisible() {
						// Visible only when base visibility holds and the rating is saved, not
						// marked deleted and not deleted.
						if (super.isVisible() && !getObject().isNew()
						        && !isFormObjectMarkedDeleted() && !isFormObjectDeleted())
							return true;
						else
							return false;
					}
				};
			}

			addToolbarButtonAfter(followupActionToolbarButton, NewTemplateToolbarButton.class);
		}

		// Anchored after the followup button's class, and built with the container util, protected
		// class and search engine bean name injected through the setters.
		addToolbarButtonAfter(new AddToContainerButton(this, containerUtil, evaContainerProtectedObject,
		        evaContainerSearchEngineBeanName), FollowupActionToolbarButton.class);

	}

	/**
	 * The participants listener is built from the current rating and registered before process
	 * runs, so it sees the whole copy into the named wizard panel.
	 */
	public void onCopyButtonClick() {
		CopyProcessor copyProcessor = getProcessorFactory().createCopyProcessor(getMainFrame());
		copyProcessor.registerProcessorListener(ParticipantsAwareFormPanelProcessorListener.forCopy(getObject()));
		copyProcessor.process(getObject().toIdClassPair(), "wizardNewRWFIniateRatingFormPanel");
	}

	@Override
	public void onAfterOpen() {
		super.onAfterOpen();

		// Every opened rating is shown read-only, after the base class has finished its own open
		// handling.
		setState(CControl.ControlState.READONLY);

		// Null for non-internal users; otherwise the button gets the current rating's followup
		// data on every open.
		if (followupActionToolbarButton != null)
			followupActionToolbarButton.setFollowupDTO(getObject().getFollowupDto());
	}

	/**
	 * Returns a fresh button on each call; nothing is cached.
	 */
	public NewTemplateToolbarButton getNewTemplateToolbarButton() {
		return new NewTemplateToolbarButton("toolbar.button.rating.newTemplate",
		        new ICommand() {

			        @Override
			        public void execute() {
				        // Without a supplier no series is created; the user sees a notice and the
				        // command stops.
				        if (getObject().getSupplier() == null) {
					        getMainFrame().showModalDialog(
					                new NotificationDialog("modalDialog.notCreateTemplate.title.createSeries",
					                        "exception.inquiry.createTemplate.supplier.empty"));
					        return;
				        }

				        try {
					        // Builds a periodic template from this rating, opens it in the
					        // template form panel with participants carried over, then marks this
					        // entity's grid out of date so it reloads.
					        final PeriodicRatingTemplate series = seriesService.createSeriesFromRating(getObject());

					        InitProcessor initProcessor = getProcessorFactory().createInitProcessor(getMainFrame());
					        initProcessor.registerProcessorListener(ParticipantsAwareFormPanelProcessorListener.forCopy(getObject()));
					        initProcessor.process(series, "ratingTemplateFormPanel");

					        getMainFrame().getTabContainer().markGridPanelOutOfDate(getEntity());

				        } catch (ObjectIsMarkedAsDeletedException e) {
					        getMainFrame().showModalDialog(
					                new NotificationDialog("modalDialog.notCreateTemplate.title.createSeries",
					                        "exception.inquiry.createTemplate.questionnaire.markAsDeleted.rating"));
				        } catch (StateBusinessException ex) {
					        getMainFrame().showModalDialog(
					                new NotificationDialog("modalDialog.notCreateTemplate.title.createSeries",
					                        "exception.inquiry.createTemplate.generated.by.periodicTemplate.rating"));
				        }
			        }
		        }) {

			// Delegates to isCreateTemplateButtonVisible, which subclasses can override.
			public boolean isVisible() {
				return isCreateTemplateButtonVisible();
			}

			@Override
			public boolean isEnabled() {
				// Enabled only when the base button is enabled and the current user has CREATE
				// permission on PeriodicRatingTemplate.
				if (super.isEnabled()
				        && permissionService
				                .isAuthorizedFor(CurrentUser.get(), PermissionLevel.CREATE,
				                        PeriodicRatingTemplate.class))
					return true;
				else
					return false;

			}
		};
	}

	/**
	 * Null is checked first so the later calls never see a null rating. Example: a canceled rating
	 * gives false even when the subclass answers true.
	 */
	protected boolean isCreateTemplateButtonVisible() {
		if (getObject() != null
		        && !getObject().isNew()
		        && !RatingServiceUtil.isRatingCanceled(getObject().getStatus())
		        && !isFormObjectDeleted()
		        && isSeriaCreateButtonVisible())
			return true;
		else
			return false;
	}

	public String getAbortRatingFormPanelName() {
		return abortRatingFormPanelName;
	}

	public void setAbortRatingFormPanelName(String abortRatingFormPanelName) {
		this.abortRatingFormPanelName = abortRatingFormPanelName;
	}

	public IWorkflowFacadeService getWorkflowFacadeService() {
		// Resolved from the factory on every call rather than cached, using the module name set
		// through the required setter.
		return workflowFacadeServiceFactory.getWorkflowFacadeService(workflowModuleName);
	}

	@Required
	public void setWorkflowModuleName(String workflowModuleName) {
		this.workflowModuleName = workflowModuleName;
	}

	@Required
	public void setWorkflowFacadeServiceFactory(WorkflowFacadeServiceFactory workflowFacadeServiceFactory) {
		this.workflowFacadeServiceFactory = workflowFacadeServiceFactory;
	}

	@Override
	public void onOpen(Long id) {
		super.onOpen(id);
		// Runs after super.onOpen(id), on the rating that getObject returns at that point.
		assignedPrimaryInputEvaluationsAnalyzer.prepareInputEvaluationsForRespondRules(getObject());
	}

	/**
	 * One of the five conditions in isCreateTemplateButtonVisible; returning false always hides
	 * the series-template button.
	 */
	public abstract boolean isSeriaCreateButtonVisible();

	@Override
	public IAssignedPrimaryInputEvaluationsAnalyzer getAssignedPrimaryInputEvaluationsAnalyzer() {
		return assignedPrimaryInputEvaluationsAnalyzer;
	}

	public void setAssignedPrimaryInputEvaluationsAnalyzer(
	        IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer) {
		this.assignedPrimaryInputEvaluationsAnalyzer = assignedPrimaryInputEvaluationsAnalyzer;

	}

	public void setContainerUtil(ContainerUtil containerUtil) {
		this.containerUtil = containerUtil;
	}

	@Required
	public void setEvaContainerProtectedObject(Class evaContainerProtectedObject) {
		this.evaContainerProtectedObject = evaContainerProtectedObject;
	}

	@Required
	public void setContainerSearchEngineBeanName(String containerSearchEngineBeanName) {
		// Stored as evaContainerSearchEngineBeanName, the value passed to the
		// AddToContainerButton.
		evaContainerSearchEngineBeanName = containerSearchEngineBeanName;
	}

}
