/*
 * Runs the coordinate step of the evaluation wizard over a Rating and hands the work to
 * CoordinateEvaluationTaskService. onAfterOpen fetches the coordinator contribution from the task
 * service and keeps it in a field, which processFinish and the Next validation later read, so the
 * wizard must be opened before either is used. While the coordinate sub tab is being edited,
 * toolbar clicks push that sub tab's evaluator wrappers into the task service, save them through
 * the evaluator processor and clear the sub tab's weight cache. On the finish sub tab, the toolbar
 * is cut down to Previous and Cancel.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.ComplexTaskToolbarButtonFactoryImpl;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.modules.IModuleDefinition;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAContributionCoordinateTaskSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAEvaluationWizardFinishSubTab;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.ICoordinateTaskEvaluatorProcessorAware;
import com.dradenor.suite.modules.rating.services.CoordinateEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.IAssignedPrimaryInputEvaluationsAnalyzer;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingContributionLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.ICoordinateTaskEvaluatorProcessor;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PreviousToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveTypeUtil;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;

/**
 * WizardCoordinateEvaluationFormPanel.
 * Form panel for coordinate action.
 */
public class WizardCoordinateEvaluationFormPanel
        extends WorkflowWizardDomainObjectFormPanel<Rating, CoordinateEvaluationTaskService>
        implements IAssignedPrimaryInputEvaluationsAware, ICoordinateTaskEvaluatorProcessorAware, IModuleDefinition {

	private IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer;
    @Operator(RatingContribution.class)
    private Loader<RatingContribution> ratingContributionLoader;

    /**
     * Null until onAfterOpen assigns it; processFinish and the Next validation pass this field on
     * as it stands.
     */
    private RatingHumanCoordinatorResponderContribution coordinatorContribution;

    /**
     * Default no-arg constructor.
     */
    public WizardCoordinateEvaluationFormPanel() {
    }

    /**
     * Create new instance with given name.
     *
     * @param name WizardCoordinateEvaluationFormPanel name
     */
    public WizardCoordinateEvaluationFormPanel(final TranslatableLabel name) {
        super(name);
    }

    /**
     * @return object used as MultilanguageString
     */
    public Class getMultilanguageStringClass() {
        return EVAMultilanguageString.class;
    }

    /**
     * Process finish.
     */
    public void processFinish() {
        // Passes the contribution cached in onAfterOpen; if called before that, the service
        // receives null.
        getTaskService().processFinish(coordinatorContribution);
    }

    /**
     * Initialize toolbar buttons.
     */
    @Override
    protected void initToolbarButtons() {
        // The selected sub tab decides which buttons appear, so this result depends on which step
        // the wizard is showing.
        final IMSubTab imSubTab = getSubTabContainer().getSelectedSubTab();
        if (imSubTab instanceof EVAEvaluationWizardFinishSubTab) {
            // The inherited buttons are dropped first so that the finish step offers only Previous
            // and Cancel, with no Next or Save.
            removeAllToolbarButtons();
            final ComplexTaskToolbarButtonFactoryImpl factory = new ComplexTaskToolbarButtonFactoryImpl();
            addToolbarButton(factory.createPreviousStepToolbarButton(imSubTab, this, this, true));
            addToolbarButton(factory.createCancelToolbarButton(this, this));
        } else {
            // Every other step keeps the default wizard toolbar.
            super.initToolbarButtons();
        }
    }

    /**
     * On after open.
     */
    @Override
    public void onAfterOpen() {
        // Fetched before the loader call below, because that call works on this contribution.
        coordinatorContribution = getTaskService().getRatingHumanCoordinatorResponderContribution();
        final RatingContributionLoaderImpl loader = (RatingContributionLoaderImpl) ratingContributionLoader;
        loader.initializeEVAContributionCoordinateTaskSubTab(coordinatorContribution);
        // The superclass handler runs last, after the contribution has been prepared for the
        // coordinate sub tab.
        super.onAfterOpen();
    }

    /**
     * Gets evaluator processor.
     *
     * @return the evaluator processor
     */
    @Override
    public ICoordinateTaskEvaluatorProcessor getEvaluatorProcessor() {
        // Asks the task service on each call; onBeforeToolbarButtonClick, onDraftSave and
        // resetChangedStatus all reach the processor through this method.
        return getTaskService().getEvaluatorProcessor();
    }

    /**
     * Gets assigned primary input evaluations analyzer.
     *
     * @return the assigned primary input evaluations analyzer
     */
    @Override
    public IAssignedPrimaryInputEvaluationsAnalyzer getAssignedPrimaryInputEvaluationsAnalyzer() {
        return assignedPrimaryInputEvaluationsAnalyzer;
    }

    /**
     * Gets coordinator contribution.
     *
     * @return the coordinator contribution
     */
    public RatingHumanCoordinatorResponderContribution getCoordinatorContribution() {
        return coordinatorContribution;
    }

    /**
     * Called before clicking on a button.
     *
     * @param toolbarButton IMToolbarButton
     */
    @Override
    public void onBeforeToolbarButtonClick(final IToolbarButton toolbarButton) {
        // Evaluator handling below applies only when the box being edited is the coordinate sub
        // tab; on any other sub tab the reference stays null and only the draft save runs.
        final IMSubTab selectedSubTab = getEditingBox();
        EVAContributionCoordinateTaskSubTab contributionCoordinateTaskSubTab = null;
        if (selectedSubTab instanceof EVAContributionCoordinateTaskSubTab) {
            contributionCoordinateTaskSubTab = (EVAContributionCoordinateTaskSubTab) selectedSubTab;
        }
        if (toolbarButton instanceof SaveToolbarButton || toolbarButton instanceof NextToolbarButton) {
            // Save and Next share the draft save, with the save type resolved from the button; on
            // the coordinate sub tab this already assigns evaluators and saves them.
            onDraftSave(DraftSaveTypeUtil.resolveTypeForButton(toolbarButton));
        }
        // Previous skips the draft save but still stores the evaluator assignments, so edits on
        // the coordinate sub tab are kept when the user steps back.
        if (toolbarButton instanceof PreviousToolbarButton && contributionCoordinateTaskSubTab != null) {
            getTaskService().processAssignEvaluators(contributionCoordinateTaskSubTab.getEvaluatorWrappers());
            getEvaluatorProcessor().processSave();
            // Cleared only after processSave, once the assignments have been stored.
            contributionCoordinateTaskSubTab.clearWeightCache();
        }
        if (toolbarButton instanceof NextToolbarButton && contributionCoordinateTaskSubTab != null) {
            // Runs after the draft save above, so validation sees the evaluator assignments just
            // stored.
            getTaskService().validateCoordinatorAssignEvaluators(coordinatorContribution);
        }
    }

    /**
     * Presenter wants some icon of this entity, so
     * for not breaking the symmetry we provide it.
     *
     * @return {@link com.dradenor.suite.common.icon.IIcon}
     */
    public IIcon getEntityIcon() {
        return new EntityIcon("evaTask");
    }

    /**
     * Save draft of form containing form and associated data.
     *
     * @param saveType the save type
     */
    @Override
    public void onDraftSave(final DraftSaveType saveType) {
        EVAContributionCoordinateTaskSubTab contributionCoordinateTaskSubTab = null;
        // getEditingBox is called twice here, for the type check and again for the cast.
        if (getEditingBox() instanceof EVAContributionCoordinateTaskSubTab) {
            contributionCoordinateTaskSubTab = (EVAContributionCoordinateTaskSubTab) getEditingBox();
        }
        if (contributionCoordinateTaskSubTab != null) {
            // The rating is refreshed before evaluators are assigned, so the assignment works on
            // current rating data.
            getTaskService().refreshRating(getObject());
            getTaskService().processAssignEvaluators(contributionCoordinateTaskSubTab.getEvaluatorWrappers());
            getEvaluatorProcessor().processSave();
            contributionCoordinateTaskSubTab.clearWeightCache();
        }
        // Runs for every sub tab, including when no coordinate sub tab is being edited.
        getTaskService().draftSave();
    }

    /**
     * Reset changed status.
     */
    @Override
    protected void resetChangedStatus() {
        super.resetChangedStatus();
        // The evaluator processor's changed flag is reset together with the form's own flag, so
        // the unsaved-changes check covers evaluator edits as well.
        getEvaluatorProcessor().resetChangedStatus();
    }

    /**
     * Sets assigned primary input evaluations analyzer.
     *
     * @param assignedPrimaryInputEvaluationsAnalyzer the assigned primary input evaluations analyzer
     */
    public void setAssignedPrimaryInputEvaluationsAnalyzer(IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer) {
        // Not marked @Required and not checked here, so getAssignedPrimaryInputEvaluationsAnalyzer
        // returns whatever was set, possibly null.
        this.assignedPrimaryInputEvaluationsAnalyzer = assignedPrimaryInputEvaluationsAnalyzer;
    }

    /**
     * Method which when overriden creates custom dialog when closing opened wizard
     *
     * @return IMModalDialog representing dialog window
     */
    protected IMModalDialog createSaveChangesDialog() {
        // Closing the opened wizard shows LoseChangesIfCloseWizardDialog in place of the inherited
        // save-changes dialog.
        return new LoseChangesIfCloseWizardDialog();
    }
}
