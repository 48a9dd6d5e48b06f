package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions.ReopenEvaluatorSubTab;
import com.dradenor.suite.modules.rating.services.manageactions.ReopenEvaluatorTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.List;

/**
 * WizardReopenEvaluatorFormPanel.
 * Form panel for Evaluation wizard action - Reopen Evaluator.
 *
 * @param <R> Rating generic type.
 */
public class WizardReopenEvaluatorFormPanel<R extends Rating>
        extends WorkflowWizardDomainObjectFormPanel<R, ReopenEvaluatorTaskService<R>>
        implements WizardProcessFinishFormPanel, IClassicWizardNextStepFormPanel {

    /**
     * Default no-arg constructor.
     */
    public WizardReopenEvaluatorFormPanel() {
    }

    /**
     * Create new instance with given name.
     *
     * @param name WizardReopenEvaluatorFormPanel name
     */
    public WizardReopenEvaluatorFormPanel(final TranslatableLabel name) {
        // Passes the label to the base panel; the no-arg constructor leaves naming to the base
        // class.
        super(name);
    }

    /**
     * Validates the reopen sub tab and passes its wrappers to the task service
     * before the next step is handled.
     *
     * @param toolbarButton the clicked toolbar button.
     */
    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        // The base handling runs first, so anything it does happens before the sub tab is
        // validated and its wrappers are handed over.
        super.onBeforeToolbarButtonClick(toolbarButton);
        if (toolbarButton instanceof NextToolbarButton) {
            List<IMSubTab> subTabs = getSubTabContainer().getSubTabs();
            for (final IMSubTab subTab : subTabs) {
                // Every reopen sub tab found is validated and its wrappers are set; with several
                // such tabs, the last one's list is the one the service keeps.
                if (subTab instanceof ReopenEvaluatorSubTab) {
                    ((ReopenEvaluatorSubTab) subTab).validate();
                    getTaskService().setWrapperList(((ReopenEvaluatorSubTab) subTab).getWrapperList());
                }
            }
        }
    }

    /**
     * Presenter wants some icon of this entity, so
     * for not breaking the symmetry we provide it.
     *
     * @return {@link com.dradenor.suite.common.icon.IIcon}
     */
    public IIcon getEntityIcon() {
        // Same "evaTask" icon key as the other evaluation wizard panels.
        return new EntityIcon("evaTask");
    }

    /**
     * Saved all changes and mark tasks for reopen.
     */
    @Override
    public void processFinish() {
        //reopening tasks
        getTaskService().processFinish();
    }
}
