package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;

/**
 * Returns toolbar builders for evaluators and coordinators, either per chapter or question
 * reference or for the whole scorecard.
 */
public interface ContributionToolbarBuilderFactory {
    /**
     * Get evaluator tool bar by reference.
     */
    ContributorToolbarBuilder getEvaluatorToolbarBuilder(IAbstractReference reference);

    /**
     * Like getEvaluatorToolbarBuilder, but the remove action only targets contributors not yet
     * saved.
     */
    ContributorToolbarBuilder getEvaluatorToolbarBuilderWithRemoveOnlyNewContributor(IAbstractReference reference);


    /**
     * Get coordinator tool bar by reference.
     */
    ContributorToolbarBuilder getCoordinatorToolbarBuilder(IAbstractReference reference);

    /**
     * Get scorecard evaluator button.
     */
    ContributorToolbarBuilder getEvaluatorToolbarBuilder();

    /**
     * Get scorecard evaluator remove only specialized account button.
     */
    ContributorToolbarBuilder getEvaluatorToolbarWithRemoveOnlyNewContributorBuilder();


    /**
     * Get scorecard coordinator button.
     */
    ContributorToolbarBuilder getCoordinatorToolbarBuilder();
}
