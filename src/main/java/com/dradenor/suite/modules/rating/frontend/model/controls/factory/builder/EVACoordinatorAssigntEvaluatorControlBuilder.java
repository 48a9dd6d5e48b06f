/*
 * Assign-evaluator builder that shows only the questions covered by one coordinator's responder
 * contribution. The overloaded buildControl stores that contribution and then delegates the build
 * to the superclass. initializeContributionItems searches the questionnaire tree for each
 * contribution item's reference and records the matching question, together with every chapter
 * above it, in contributionRefMap by id. isNodeVisible then shows only nodes found in that map.
 * responderContribution must already be set, as buildControl does, when
 * initializeContributionItems runs, or a NullPointerException follows.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.processor.ICoordinateTaskEvaluatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.impl.ContributionEntry;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EVACoordinatorAssigntEvaluatorControlBuilder extends EVAContributionAssigntEvaluatorControlBuilder {

    /**
     * Set only by buildControl; it supplies the contribution items that decide which nodes are
     * visible.
     */
    private RatingHumanCoordinatorResponderContribution responderContribution;

    /**
     * Maps reference id to reference for every visible question and chapter. It is filled only by
     * defineNodeToCoordinate, and no shown code removes entries.
     */
    private Map<Long, IAbstractReference> contributionRefMap;

    /**
     * Creates a new instance of {@link EVACoordinatorAssigntEvaluatorControlBuilder}.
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
    public EVACoordinatorAssigntEvaluatorControlBuilder(AbstractRating rating, EVABuilderConfigurer builderConfigurer, IDomainObjectFormPanel formPanel, boolean useNA) {
        super(rating, builderConfigurer, formPanel, useNA);
        contributionRefMap = new HashMap<Long, IAbstractReference>();
    }

    /**
     * An overload, not an override, because it takes a coordinator task processor. The
     * contribution must be stored before super.buildControl runs.
     */
    public CMEVACriterionsContainer buildControl(AbstractRating rating, AbstractScorecard abstractScorecard, ICoordinateTaskEvaluatorProcessor evaluationProcessor,
            RatingHumanCoordinatorResponderContribution contribution) {
        responderContribution = contribution;
        return super.buildControl(rating, abstractScorecard, evaluationProcessor);
    }

    @Override
    protected void initializeContributionItems() {
        for (IContributionItem contributionItem : responderContribution.getContributionItems()) {

            // Unwrapped, so that the equals check below compares against the plain reference
            // rather than a wrapper.
            IAbstractReference ref = (IAbstractReference) DomainObjectUtil.unwrap(contributionItem.getReference());

            // Each item is searched from the questionnaire's root references.
            defineNodeToCoordinate(questionnaire.getReferences(), ref);
        }
    }

    /**
     * Returns true when ref is found anywhere in the given subtree and records every node on the
     * path to it. For chapter C1 containing chapter C2 containing question Q, searching for Q puts
     * Q, then C2, then C1 into the map.
     */
    private boolean defineNodeToCoordinate(Collection<IAbstractReference> references, IAbstractReference ref) {
        boolean result = false;

        // The loop does not stop at a match, so every sibling is still searched.
        for (IAbstractReference reference : references) {

            if (reference instanceof IChapterReference) {
                Collection<IAbstractReference> children = reference.getChildren();
                // A chapter with null children is treated as not containing ref.
                if (children != null) {
                    if (defineNodeToCoordinate(children, ref)) {
                        result = true;
                        // A chapter is added only after its subtree reports a match, so ancestors
                        // are recorded as the recursion unwinds.
                        contributionRefMap.put(reference.getId(), reference);
                    }
                }
            } else {
                // Any reference that is not a chapter is assumed to be a question, so another type
                // would throw ClassCastException.
                IQuestionReference questionRef = (IQuestionReference) reference;
                if (questionRef.equals(ref)) {
                    result = true;
                    contributionRefMap.put(ref.getId(), ref);
                }
            }
        }

        return result;
    }

    @Override
    protected boolean isNodeVisible(IAbstractReference reference) {

        // Visibility depends only on the id, so a node is shown whenever its id was recorded.
        return contributionRefMap.containsKey(reference.getId());
    }

    /**
     * Same re-installation as in the add-evaluator builder, except for how not-applicable is
     * handled.
     */
    @Override
    protected InstalledContributionsWrapper instalOldContributions(IQuestionReference questionReference) {

        // re-installs from elementary contributions (not saved contributions)
        Collection<ContributionEntry> contributions = getElementaryContributions(questionReference);

        boolean naContributionInstalled = false;
        boolean humanContributionInstalled = false;
        for (ContributionEntry contribution : contributions) {
            if (isCoordinatorVisible() && contribution.isCordinatorContribution()) {
                Account account = contribution.getAccount();
                installCoordinator(questionReference, account, AbstractRatingService.ZERO,
                        getAssignEvaluatorSubTabProcessor()
                                .getScorecardCoordinatorRolesByAccountForQuestionReference(questionReference, account));
                humanContributionInstalled = true;
            } else if (contribution.isEvaluatorContribution()) {
                Account account = contribution.getAccount();
                BigDecimal contributionQuestionWeight = contribution.getWeight();
                Set<EVAScorecardRole> roles = getEvaContributionRolePersonDependencyService().getRolesByAccount(questionReference,
                        account, rating);
                installEvaluator(questionReference, account, contributionQuestionWeight, roles);
                checkIfEvaluatorAlreadySaved(account, questionReference);
                humanContributionInstalled = true;

            } else if (contribution.isNaContribution()) {
                setNotApplicable(true, questionReference);
                naContributionInstalled = true;
            }
        }

        return new InstalledContributionsWrapper(naContributionInstalled, humanContributionInstalled);
    }

}
