package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.modules.IModuleDefinition;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAContributionEvaluateTaskSubTab;
import com.dradenor.suite.modules.rating.services.EvaluationTaskService;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingContributionLoaderImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveTypeUtil;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;

import org.springframework.beans.factory.annotation.Required;

/**
 * WizardEvaluateEvaluationFormPanel.
 * Wizard for evaluation process.
 */
public class WizardEvaluateEvaluationFormPanel
        extends WorkflowWizardDomainObjectFormPanel<RatingContribution, EvaluationTaskService>
        implements IModuleDefinition {

    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
    @Operator(RatingContribution.class)
    private Loader<RatingContribution> ratingContributionLoader;

    /**
     * @return object used as MultilanguageString
     */
    public Class getMultilanguageStringClass() {
        return EVAMultilanguageString.class;
    }

    /**
     * Gets workflow service provider factory.
     *
     * @return the workflow service provider factory
     */
    public WorkflowFacadeServiceFactory getWorkflowFacadeServiceFactory() {
        return workflowFacadeServiceFactory;
    }

    /**
     * Sets workflow service provider factory.
     *
     * @param workflowFacadeServiceFactory the workflow service provider factory
     */
    @Required
    public void setWorkflowFacadeServiceFactory(final WorkflowFacadeServiceFactory workflowFacadeServiceFactory) {
        this.workflowFacadeServiceFactory = workflowFacadeServiceFactory;
    }

    /**
     * @return the workflow facade service of this module
     */
    public IWorkflowFacadeService getWorkflowFacadeService() {
        // The facade is looked up by the "EVA" key on every call and is not cached.
        return workflowFacadeServiceFactory.getWorkflowFacadeService("EVA");
    }

    /**
     * No-arg constructor.
     */
    public WizardEvaluateEvaluationFormPanel() {
    }

    /**
     * Create new instance with given name.
     *
     * @param name WizardEvaluateEvaluationFormPanel name
     */
    public WizardEvaluateEvaluationFormPanel(final String name) {
        super(name);
    }

    /**
     * Called before toolbar's button handle click method which is show it's dialog.
     *
     * @param toolbarButton the clicked toolbar button
     * @throws ValidationBusinessException if form is not valiadted.
     */
    @Override
    public void onBeforeToolbarButtonClick(final IToolbarButton toolbarButton) {
        // The draft is saved before validation, so a Next that fails validation still keeps the
        // entered answers.
        if (toolbarButton instanceof NextToolbarButton || toolbarButton instanceof SaveToolbarButton) {
            onDraftSave(DraftSaveTypeUtil.resolveTypeForButton(toolbarButton));
        }
        if (toolbarButton instanceof NextToolbarButton) {
            //trying to validate form
            if (!validateForm()) {
                // An empty label is used; onSaveError is told about the failure before the
                // exception is rethrown to stop the step.
                final ValidationBusinessException exception = new ValidationBusinessException(new TranslatableLabel());
                onSaveError(exception);
                throw exception;
            }
            // The service check runs only after the form-level check has passed.
            getTaskService().validateAnswers();
        }
    }

    /**
     * Process finish action.
     */
    public void processFinish() {
        getTaskService().processFinish();
    }

    /**
     * Validates the answers of the first evaluate sub tab.
     *
     * @return true if this form is correct, otherwise false.
     */
    protected boolean validateForm() {
        // Returns false when there is no evaluate sub tab, so Next is then always rejected.
        boolean isCorrect = false;
        for (final IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof EVAContributionEvaluateTaskSubTab) {
                ((EVAContributionEvaluateTaskSubTab) subTab).setValidationRequired(true);
                // Only the first evaluate sub tab is checked; the break skips any others.
                isCorrect = ((EVAContributionEvaluateTaskSubTab) subTab).validateAnswers();
                ((EVAContributionEvaluateTaskSubTab) subTab).setValidationRequired(false);
                break;
            }
        }
        return isCorrect;
    }

    /**
     * Saves sub tab data.
     */
    private void saveSubTabData() {
        // Unlike validateForm, this saves attachments on every evaluate sub tab, not only the
        // first.
        for (final IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof EVAContributionEvaluateTaskSubTab) {
                final EVAContributionEvaluateTaskSubTab contributionEvluateSubTab = (EVAContributionEvaluateTaskSubTab) subTab;
                contributionEvluateSubTab.onSaveAttachment();
            }
        }
    }

    /**
     * Override of initToolbarButtons to remove the save button when the current user is not the actual user.
     */
    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
        // Users who are not the actual user lose the Save button; the return has no effect because
        // it is the last statement.
        if (!CurrentUser.get().isActual()) {
            for (final IMToolbarButton toolbarButton : getToolbarButtons()) {
                if (toolbarButton instanceof SaveToolbarButton) {
                    removeToolbarButton(toolbarButton);
                }
            }
            return;
        }
    }

    /**
     * On after open initialize EVAContributionEvaluateTaskSubTab.
     */
    @Override
    public void onAfterOpen() {
        // This cast assumes the concrete RatingContributionLoaderImpl, and the next line assumes
        // the object is a RatingHumanResponderContribution.
        final RatingContributionLoaderImpl loader = (RatingContributionLoaderImpl) ratingContributionLoader;
        loader.initializeEVAContributionEvaluateTaskSubTab((RatingHumanResponderContribution) getObject());
        // Task data is initialised after the sub tab setup and before the base open logic.
        getTaskService().initData();
        super.onAfterOpen();
    }

    /**
     * Gets answer processor providing answers methods.
     *
     * @return answer processor
     */
    public AnswerProcessor getAnswerProcessor() {
        return getTaskService().getAnswerProcessor();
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
        // The base draft save runs before the attachments are saved.
        super.onDraftSave(saveType);
        saveSubTabData();
    }

    /**
     * Method which when overriden creates custom dialog when closing opened wizard
     *
     * @return IMModalDialog representing dialog window
     */
    protected IMModalDialog createSaveChangesDialog() {
        // Replaces the default close dialog with the one that warns about losing changes.
        return new LoseChangesIfCloseWizardDialog();
    }
}
