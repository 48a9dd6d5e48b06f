/*
 * Builds, for one question of the rating on display, the read-only controls that show the primary
 * evaluations this question depends on. buildControls is the entry point: it looks up the respond
 * rule whose target is the question, asks the form panel's analyzer which primary evaluations that
 * rule assigns, and may drop some through the contribution filter. For each remaining evaluation
 * it adds a dependency criterion to the given criterion. That criterion holds a read-only rating
 * select, a bold label with the answer when the evaluation is published, and nested result
 * controls built by EVAContributionResultsViewControlBuilder when published beyond the inquiry
 * stage.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVADependencyCriterionImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CRatingSingleSelectImpl;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.services.EvaluationResultAnalyzer;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.IAssignedPrimaryInputEvaluationsAnalyzer;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

public class EVAAssignedPrimaryInputEvaluationsBuilder {
    private EVABuilderConfigurer builderConfigurer;
    private AbstractRating rating;
    private IDomainObjectFormPanel formPanel;
    /**
     * Left null by the three-argument constructor; null means every assigned primary evaluation is
     * shown.
     */
    private ContributionFilter contributionFilter;
    /**
     * Used only to find answers for the main labels; when null, every label renders as an empty
     * string.
     */
    private EvaluationResultAnalyzer evaluationResultAnalyzer;

    /**
     * Leaves contributionFilter and evaluationResultAnalyzer null, so nothing is filtered and
     * labels stay empty.
     */
    public EVAAssignedPrimaryInputEvaluationsBuilder(AbstractRating rating, IDomainObjectFormPanel formPanel,
            EVABuilderConfigurer builderConfigurer) {
        super();
        this.rating = rating;
        this.formPanel = formPanel;
        this.builderConfigurer = builderConfigurer;
    }

    public EVAAssignedPrimaryInputEvaluationsBuilder(AbstractRating rating, IDomainObjectFormPanel formPanel,
            ContributionFilter contributionFilter, EVABuilderConfigurer builderConfigurer,
            EvaluationResultAnalyzer evaluationResultAnalyzer) {
        super();
        this.rating = rating;
        this.formPanel = formPanel;
        this.contributionFilter = contributionFilter;
        this.builderConfigurer = builderConfigurer;
        this.evaluationResultAnalyzer = evaluationResultAnalyzer;
    }

    /**
     * Returns the first respond rule of the scorecard whose target question pointer equals the
     * reference's pointer. It returns null when the rating is not based on an enhanced scorecard
     * or no rule matches, and buildControls then adds nothing.
     */
    private EVADependencyRule getEVADependencyRule(IQuestionReference reference) {
        if (rating.isBasedOnEnhancedScorecard()) {
            for (EVADependencyRule respondRule : ((ScorecardTemplate) rating.getQuestionnaire()).getRespondRules()) {
                if (respondRule.getTargetQuestionPointer().equals(reference.getQuestionPointer())) {
                    return respondRule;
                }
            }
        }
        return null;
    }

    /**
     * Shows the given rating as a read-only single select; it becomes the evaluator control of
     * each dependency criterion.
     */
    public CEntitySingleSelect createRatingSingleSelectControl(Rating rating) {
        CRatingSingleSelectImpl ratingSingleSelect = new CRatingSingleSelectImpl();
        ratingSingleSelect.setObjectToModel(rating);
        ratingSingleSelect.setLabel(new TranslatableLabel("subtab.rating.results.rating"));
        ratingSingleSelect.setStateEvaluator(FixedStateEvaluator.READONLY);
        return ratingSingleSelect;
    }

    /**
     * Adds one CEVADependencyCriterionImpl to cevaCriterion for each assigned primary evaluation
     * that passes the filter, and does nothing when the rule is null.
     */
    private void createInputEvaluationControls(CMEVACriterion cevaCriterion, EVADependencyRule evaDependencyRule, IQuestionReference questionReference) {
        if (evaDependencyRule != null) {
            // When a rule exists, the form panel must implement
            // IAssignedPrimaryInputEvaluationsAware, or this cast throws.
            IAssignedPrimaryInputEvaluationsAnalyzer primaryInputEvaluationsAnalyzer = ((IAssignedPrimaryInputEvaluationsAware) formPanel)
                    .getAssignedPrimaryInputEvaluationsAnalyzer();
            Set<Rating> assignedPrimaryEvaluationList = primaryInputEvaluationsAnalyzer.getRatingListForDependencyRule(evaDependencyRule);

            // The source shown in the nested results is the rule's chapter if set, otherwise its
            // question, otherwise its criteria set.
            IDomainObject reference;
            if (evaDependencyRule.getSourceChapter() != null) {
                reference = evaDependencyRule.getSourceChapter();
            }
            else if (evaDependencyRule.getSourceQuestion() != null) {
                reference = evaDependencyRule.getSourceQuestion();
            }
            else {
                reference = evaDependencyRule.getSourceCriteriaSet();
            }
            for (Rating initializedAssignedPrimaryEvaluation : assignedPrimaryEvaluationList) {
                // With a filter set, the dependent contribution status between this rating and the
                // primary evaluation must be one of the allowed statuses. This cast requires the
                // rating to be a Rating.
                if (contributionFilter == null
                        || contributionFilter.getContributionStatusList().contains(
                        primaryInputEvaluationsAnalyzer.getDependentContributionStatus((Rating) rating, initializedAssignedPrimaryEvaluation))) {

                    // Each primary evaluation gets its own analyzer, bound to that evaluation, for
                    // its nested results builder.
                    EvaluationResultAnalyzer newEvaluationResultAnalyzer = getEvaluationService()
                            .getEvaluationResultAnalyzer(initializedAssignedPrimaryEvaluation);
                    newEvaluationResultAnalyzer.setRating(initializedAssignedPrimaryEvaluation);
                    EVAContributionResultsViewControlBuilder builder = new EVAContributionResultsViewControlBuilder(initializedAssignedPrimaryEvaluation, formPanel,
                            true, reference, builderConfigurer, newEvaluationResultAnalyzer);
                    CEVADependencyCriterionImpl cevaDependencyCriterion = new CEVADependencyCriterionImpl();

                    cevaDependencyCriterion.setEvaluatorControl(createRatingSingleSelectControl(initializedAssignedPrimaryEvaluation));
                    // NOTHING gives no label and no nested controls. INQUIRY gives the label only.
                    // Any other value gives both the label and the nested result controls.
                    PublishingDetails publishingDetails = getPublishingDetails(initializedAssignedPrimaryEvaluation);
                    if (!PublishingDetails.NOTHING.equals(publishingDetails)) {
                        cevaDependencyCriterion.setMainLabelControl(createMainLabel(initializedAssignedPrimaryEvaluation, questionReference, builder));
                    }
                    if (!(PublishingDetails.INQUIRY.equals(publishingDetails) || PublishingDetails.NOTHING.equals(publishingDetails))) {
                        // The flag is set before buildControl so the nested criteria are built as
                        // dependency holders. Passing false to buildControl is kept as given.
                        builder.setDependencyHolder(true);
                        CMEVACriterionsContainer cmevaCriterionsContainer = builder.buildControl(false);
                        cevaDependencyCriterion.addEVACriterionControls(cmevaCriterionsContainer.getControls());
                    }
                    // The outer criterion is marked as a dependency holder only once at least one
                    // dependency criterion is actually added.
                    cevaCriterion.setDependencyHolder(true);
                    cevaCriterion.addEVACriterionControl(cevaDependencyCriterion);
                }
            }
        }
    }

    /**
     * Resolves the respond rule for the question and fills cevaCriterion; a question without a
     * matching rule is left unchanged.
     */
    public void buildControls(CMEVACriterion cevaCriterion, IQuestionReference questionReference) {
        createInputEvaluationControls(cevaCriterion, getEVADependencyRule(questionReference), questionReference);
    }

    private CLabel createMainLabel(final Rating initializedAssignedPrimaryEvaluation, final IQuestionReference reference,
            final EVAContributionResultsViewControlBuilder builder) {
        // The text is computed in getTranslatedLabel, so it reflects the evaluation's status and
        // answer each time it is read, not when the label is created.
        return new CBoldLabelImpl() {

            @Override
            protected String getTranslatedLabel() {
                String result = "";
                // Answers are shown only for evaluations with status RELEASED; every other status,
                // a missing answer, or an answer with no score and no not-applicable mark gives
                // "".
                if (initializedAssignedPrimaryEvaluation.getStatus() == InquiryStatus.RELEASED) {
                    IAbstractAnswer answer = getAnswer(initializedAssignedPrimaryEvaluation, reference);
                    if (answer != null) {
                        if (answer.isAnsweredNotApplicable()) {
                            result = WicketUtility.getInstance().getTranslation("subtab.rating.results.question.answer.na");
                            // When the builder shows questions that were not received, the exclude
                            // text replaces the not-applicable text.
                            if (builder.isVisibleQuestionNotReceived()) {
                                result = WicketUtility.getInstance().getTranslation("formPanel.evaluation.answer.hft.exclude");
                            }
                        } else if (answer.getScore() != null) {
                            result = PresentationScoreUtil.getPresentationScoreAbstractAnswer(answer);
                        }
                    }
                }
                return result;
            }
        };
    }

    /**
     * Returns the answer, as of the filter date, from the first EVADependentContribution for the
     * question whose primary evaluation equals the given one. It returns null when there is no
     * such contribution or no analyzer.
     */
    private IAbstractAnswer getAnswer(Rating primaryEvaluation, IQuestionReference reference) {
        if (evaluationResultAnalyzer != null) {
            Collection<IAbstractResponderContribution> abstractResponderContributions = evaluationResultAnalyzer.getResponderContributionsForQuestion(reference);
            // The date is read from the primary evaluation, so each evaluation's answer is taken
            // as of its own filter date.
            Date filterOnDate = RatingServiceUtil.getDateSelectedForFilter(primaryEvaluation);
            for (IAbstractResponderContribution contribution : abstractResponderContributions) {
                if (contribution instanceof EVADependentContribution) {
                    EVADependentContribution dependentContribution = (EVADependentContribution) contribution;
                    if (dependentContribution.getPrimaryEvaluation().equals(primaryEvaluation)) {
                        return evaluationResultAnalyzer.getAnswerOnDate(contribution, reference, filterOnDate);
                    }
                }
            }
            return null;
        }
        return null;
    }

    private EvaluationService getEvaluationService() {
        return builderConfigurer.getEvaluationService();
    }

    /**
     * Decides how much of a primary evaluation the dependency criterion reveals; see the three
     * cases in createInputEvaluationControls.
     */
    private PublishingDetails getPublishingDetails(Rating rating) {
        return getEvaluationService().getPublishingDetails(rating);
    }
}
