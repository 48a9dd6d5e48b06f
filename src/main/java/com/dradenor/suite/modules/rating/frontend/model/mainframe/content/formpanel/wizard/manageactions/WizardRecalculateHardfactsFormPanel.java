package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions.EVARecalculateHardfactsSubTab;
import com.dradenor.suite.modules.rating.services.manageactions.RecalculateHardfactsTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;

import java.util.List;

/**
 * WizardRecalculateHardfactsFormPanel.
 * Form panel for Evaluation wizard action - Recalculate Hardfacts.
 *
 * @param <R> Rating generic type.
 */
public class WizardRecalculateHardfactsFormPanel<R extends Rating>
        extends WorkflowWizardDomainObjectFormPanel<R, RecalculateHardfactsTaskService<R>> {

    /**
     * Default no-arg constructor.
     */
    public WizardRecalculateHardfactsFormPanel() {
    }

    /**
     * Create new instance with given name.
     *
     * @param name WizardRecalculateHardfactsFormPanel name
     */
    public WizardRecalculateHardfactsFormPanel(final TranslatableLabel name) {
        // Passes the label to the base panel; the no-arg constructor leaves naming to the base
        // class.
        super(name);
    }

    /**
     * Presenter wants some icon of this entity, so
     * for not breaking the symmetry we provide it.
     *
     * @return {@link com.dradenor.suite.common.icon.IIcon}
     */
    public IIcon getEntityIcon() {
        // A new icon object is built on each call, keyed by the shared "evaTask" name also used by
        // the other evaluation wizard panels.
        return new EntityIcon("evaTask");
    }

    /**
     * On process reopen tab.
     *
     * @param wrapperList List wrapper
     */
    public void processReopen(List<EVARecalculateHardfactsSubTab.ContributionWrapper> wrapperList) {
        //saving changes
        getTaskService().setWrapperList(wrapperList);
        //reopening tasks
        getTaskService().processFinish();
    }
}
