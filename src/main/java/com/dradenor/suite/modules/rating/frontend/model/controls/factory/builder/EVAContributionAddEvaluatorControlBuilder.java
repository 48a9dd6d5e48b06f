/*
 * Builds the EVA control hierarchy used when adding evaluators, taking the whole building flow
 * from the assign-evaluator builder and changing only how existing contributions are re-installed
 * for each question. Those contributions are the elementary ones, read from the evaluation
 * processor after casting it to IAddEvaluatorProcessor. Each entry becomes a coordinator, an
 * evaluator or a not-applicable mark on the question's controls. The evaluationProcessor field
 * must hold an IAddEvaluatorProcessor whenever contributions are read, otherwise the cast throws
 * ClassCastException.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.processor.IAddEvaluatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.impl.ContributionEntry;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Set;

/**
 * 
 * Builder of the EVA control hierarchy used when adding evaluators
 *
 */
public class EVAContributionAddEvaluatorControlBuilder extends EVAContributionAssigntEvaluatorControlBuilder {

    /**
     * Creates a new instance of {@link EVAContributionAddEvaluatorControlBuilder}.
     *
     * @param rating
     *            Rating instance for which this control hierarchy will be created
     * @param builderConfigurer
     *            Configurator of base control parameters
     * @param formPanel
     *            Form panel on which builder is created
     * @param useNA
     *            If true Not Applicable option will displayed
     */
    public EVAContributionAddEvaluatorControlBuilder(AbstractRating rating, EVABuilderConfigurer builderConfigurer,
            IDomainObjectFormPanel formPanel, boolean useNA,
            IParticipantStoreStatelessService participantStoreStatelessService) {
        super(rating, builderConfigurer, formPanel, useNA, participantStoreStatelessService);
    }

    public EVAContributionAddEvaluatorControlBuilder(AbstractRating rating, EVABuilderConfigurer builderConfigurer,
            IDomainObjectFormPanel formPanel, boolean useNA) {
        super(rating, builderConfigurer, formPanel, useNA);
    }

    /**
     * Returns two flags: whether a not-applicable mark was set and whether any coordinator or
     * evaluator was installed. For example, a question with one evaluator entry and one
     * not-applicable entry, where the processor already reports an evaluator, yields (false,
     * true).
     */
    @Override
    protected InstalledContributionsWrapper instalOldContributions(IQuestionReference questionReference) {

        // re-installs from elementary contributions (not saved contributions)
        Collection<ContributionEntry> contributions = getElementaryContributions(questionReference);

        boolean naContributionInstalled = false;
        boolean humanContributionInstalled = false;
        for (ContributionEntry contribution : contributions) {
            // Coordinator entries are handled here only while the coordinator is visible;
            // otherwise such an entry goes on to the evaluator and not-applicable checks below.
            if (isCoordinatorVisible() && contribution.isCordinatorContribution()) {
                Account account = contribution.getAccount();
                // Coordinators are installed with a weight of ZERO, using the roles that the
                // coordinator account holds for this question.
                installCoordinator(questionReference, account, AbstractRatingService.ZERO,
                        getAssignEvaluatorSubTabProcessor()
                                .getScorecardCoordinatorRolesByAccountForQuestionReference(questionReference, account));
                humanContributionInstalled = true;
            } else if (contribution.isEvaluatorContribution()) {
                Account account = contribution.getAccount();
                BigDecimal contributionQuestionWeight = contribution.getWeight();
                // Evaluators keep the weight stored on the entry, and their roles are resolved for
                // this account, question and rating.
                Set<EVAScorecardRole> roles = getEvaContributionRolePersonDependencyService().getRolesByAccount(questionReference,
                        account, rating);
                installEvaluator(questionReference, account, contributionQuestionWeight, roles);
                // Runs after installEvaluator, so the check sees the evaluator that was just
                // installed.
                checkIfEvaluatorAlreadySaved(account, questionReference);
                humanContributionInstalled = true;

            } else if (contribution.isNaContribution() && !isQuestionHasEvaluator(questionReference)) {
                setNotApplicable(true, questionReference);
                naContributionInstalled = true;
            }
        }

        return new InstalledContributionsWrapper(naContributionInstalled, humanContributionInstalled);
    }

    private boolean isQuestionHasEvaluator(IQuestionReference questionReference) {
        return evaluationProcessor.isQuestionHasEvaluator(questionReference);
    }

    @Override
    protected Collection<ContributionEntry> getElementaryContributions(IQuestionReference questionReference) {
        // The cast fails with ClassCastException if the processor passed to the build is not an
        // IAddEvaluatorProcessor.
        return ((IAddEvaluatorProcessor) evaluationProcessor).getElementaryContributions(questionReference);
    }
}
