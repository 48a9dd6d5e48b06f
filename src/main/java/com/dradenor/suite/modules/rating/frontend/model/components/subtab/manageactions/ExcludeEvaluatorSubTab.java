/*
 * Shows a wizard step in which evaluator contributions can be marked for exclusion: each
 * ContributionWrapper in wrapperList gets an exclude checkbox bound to its exclude flag, and no
 * reopen checkbox. Ticking a box clears the reopen flag on every wrapper and activates that
 * wrapper's description chapter. Unticking hides the chapter and puts back the contribution's
 * previous status. The checkboxes are kept per wrapper so isVisibleReasonField can read their
 * current value, and validate rejects the step until at least one wrapper is marked. The
 * contributions come from the ExcludeEvaluatorTaskService behind the wizard form panel.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.services.manageactions.ExcludeEvaluatorTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.EmptyObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.model.PropertyModel;

public class ExcludeEvaluatorSubTab extends EVAReleaseFinishSubTab {

    /**
     * Filled by createExcludeCheckbox with one checkbox per wrapper. Lookups depend on
     * ContributionWrapper's equals and hashCode, and a wrapper gets an entry only once its
     * checkbox has been created.
     */
    private final Map<ContributionWrapper, CCheckBox> selectedButtonList = new HashMap<>();

    public ExcludeEvaluatorSubTab() {
        super(new TranslatableLabel("wizard.ratingExcludeEvaluators.subtab.title"),
                new TranslatableLabel("wizard.ratingExcludeEvaluators.subtab.label"),
                new TranslatableLabel(""));
    }

    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {

    }

    /**
     * Scans wrapperList for the first wrapper with exclude set and throws a translatable
     * BusinessException if there is none, so an empty list also fails.
     */
    public void validate() {
        boolean choosed = false;
        for (ContributionWrapper contributionWrapper : wrapperList) {
            if (contributionWrapper.isExclude()) {
                choosed = true;
                break;
            }
        }

        if (!choosed) {
            throw new BusinessException(new TranslatableLabel(
                    "wizard.ratingExcludeEvaluators.subtab.error.chooseEvaluator"));
        }

    }

    @Override
    protected CMControl createExcludeCheckbox(final ContributionWrapper wrapper) {
        final CCheckBox exclude = new CCheckBoxImpl();
        exclude.setCaption(new TranslatableLabel("wizard.subtab.releaseSubTab.label.exclude"));
        exclude.setRelatedObjectHolder(new EmptyObjectHolder());
        // Binds the checkbox to the wrapper's exclude property, which is what validate later reads
        // through isExclude.
        exclude.setModel(new PropertyModel(wrapper, "exclude"));
        // The change is processed immediately, so the action below runs on each tick and untick.
        exclude.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        exclude.forceAlwaysDisplayOnlyActualModelValue(true);
        exclude.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                if (exclude.getObjectFromModel()) {
                    // Excluding resets reopen on all wrappers, not only on this one.
                    for (ContributionWrapper wrapper : wrapperList) {
                        wrapper.setReopen(false);
                    }
                    CAutoControlsContainer ch = descriptionChapterList.get(wrapper);
                    ch.setState(CControl.ControlState.ACTIVE);
                    // Loops over a copy of the chapter's controls, so changing their states does
                    // not iterate the container's own list.
                    List<CControl> controList = new ArrayList<>(ch.getControls());
                    for (CControl control : controList) {
                        control.setState(CControl.ControlState.ACTIVE);
                    }
                } else {
                    CAutoControlsContainer ch = descriptionChapterList.get(wrapper);
                    ch.setState(CControl.ControlState.INVISIBLE);
                    // Unticking restores the previous status held by the wrapper.
                    wrapper.getContribution().setStatus(wrapper.getPreviousStatus());
                }
            }

        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(ExcludeEvaluatorSubTab.this)}));
        selectedButtonList.put(wrapper, exclude);
        return (CMControl) exclude;
    }

    @Override
    protected boolean isVisibleReasonField(ContributionWrapper wrapper) {
        boolean visible = false;
        // A reason field is shown only when this wrapper's exclude box is ticked and the wrapper
        // is also found in wrapperList by equals.
        if (!selectedButtonList.get(wrapper).getObjectFromModel()) {
            return false;
        }
        for (ContributionWrapper w : wrapperList) {
            if (w.equals(wrapper)) {
                visible = true;
            }
        }
        return visible;
    }

    /**
     * Returns null, so this step has no reopen control; reopen flags are only ever cleared, by the
     * exclude action.
     */
    @Override
    protected CMControl createReopenCheckbox(final ContributionWrapper wrapper) {
        return null;
    }

    @Override
    protected Collection<IHumanResponderContribution> getHumanResponderContribution() {
        // checkArgument throws IllegalArgumentException when the form panel is not a
        // WorkflowWizardDomainObjectFormPanel. The task service must also be an
        // ExcludeEvaluatorTaskService, or the cast fails.
        Preconditions.checkArgument(getFormPanel() instanceof WorkflowWizardDomainObjectFormPanel);
        final WorkflowWizardDomainObjectFormPanel formPanel = (WorkflowWizardDomainObjectFormPanel) getFormPanel();
        final ExcludeEvaluatorTaskService excludeEvaluatorTaskService = (ExcludeEvaluatorTaskService) formPanel.getTaskService();
        return excludeEvaluatorTaskService.getContributionProcessor().getEvaluatorContributions();
    }

    @Override
    protected Collection<IDependentContribution> getDependantContributions() {
        // Makes the same checks as getHumanResponderContribution and returns the processor's
        // dependency contributions instead.
        Preconditions.checkArgument(getFormPanel() instanceof WorkflowWizardDomainObjectFormPanel);
        final WorkflowWizardDomainObjectFormPanel formPanel = (WorkflowWizardDomainObjectFormPanel) getFormPanel();
        final ExcludeEvaluatorTaskService excludeEvaluatorTaskService = (ExcludeEvaluatorTaskService) formPanel.getTaskService();
        return excludeEvaluatorTaskService.getContributionProcessor().getDependencyContributions();
    }

    public List<ContributionWrapper> getWrapperList() {
        return wrapperList;
    }
}
