/*
 * Shows a wizard step in which finished evaluator contributions can be chosen for reopening, with
 * the exclude checkbox left out. Both contribution lists come from the finished contributions of
 * evaReleaseFinishSubTabProcessor. validate blocks the step until at least one wrapper has its
 * reopen flag set.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

import java.util.Collection;
import java.util.List;

public class ReopenEvaluatorSubTab extends EVAReleaseFinishSubTab {

    public ReopenEvaluatorSubTab() {
        super(new TranslatableLabel("wizard.ratingReopenEvaluators.subtab.title"),
                new TranslatableLabel("wizard.ratingReopenEvaluators.subtab.label"),
                new TranslatableLabel(""));
    }

    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {

    }

    /**
     * Throws a translatable BusinessException unless some wrapper in wrapperList has reopen set,
     * so an empty list fails too.
     */
    public void validate() {
        boolean choosed = false;
        for (ContributionWrapper contributionWrapper : wrapperList) {
            if (contributionWrapper.isReopen()) {
                choosed = true;
                break;
            }
        }

        if (!choosed) {
            throw new BusinessException(new TranslatableLabel(
                    "wizard.ratingReopenEvaluators.subtab.error.chooseEvaluator"));
        }

    }

    /**
     * Returns null, so no wrapper gets an exclude control in this step.
     */
    @Override
    protected CMControl createExcludeCheckbox(final ContributionWrapper wrapper) {
        return null;
    }

    public List<ContributionWrapper> getWrapperList() {
        return wrapperList;
    }

    @Override
    protected Collection<IHumanResponderContribution> getHumanResponderContribution() {
        // Only finished human responder contributions are offered for reopening, and the dependent
        // list below is limited to finished ones in the same way.
        return this.evaReleaseFinishSubTabProcessor.getHumanResponderFinishedContributions();
    }

    @Override
    protected Collection<IDependentContribution> getDependantContributions() {
        return this.evaReleaseFinishSubTabProcessor.getDependentFinishedContributions();
    }
}
