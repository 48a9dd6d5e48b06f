package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

/**
 * Provides the titles and visibility flags of the toolbar buttons
 * used to manage contributors of a criterion node.
 */
public interface ContributionWrapperProcessor {

    /**
     * These constants are translation keys, not display text.
     */
    String ADD_EVALUATOR_TITLE = "formPanel.evaluation.add.evaluator";

    String DECRACT_EVALUATOR_TITLE = "subtab.rating.criteria.grid.menu.detractEvaluator";

    String ADD_EVALUATOR_FROM_GROUP_MENU = "subtab.evaAssignEvaluation.assignByUserGroup.toolbar.button";

    String ADD_BY_USER_ACCOUNT_MENU = "subtab.evaAssignEvaluation.assignByUserAccount.toolbar.button";

    String ADD_BY_EMAIL_MENU = "subtab.evaAssignEvaluation.assignByEmail.toolbar.button";

    String ADD_COORDINATOR_TITLE = "formPanel.evaluation.add.coordinator";

    String DECRACT_COORDINATOR_TITLE = "subtab.evaAssignEvaluation.remove.coordinator.toolbar.button";

    /**
     * Indicate if remove contributor button should be visible.
     */
    boolean isRemoveContributorButtonVisible();

    /**
     * Indicate if add by group contributions button should be visible.
     */
    boolean isAddContributorGroupButtonVisible();
    /**
     * Indicate if add by email contributions button should be visible.
     */
    boolean isAddContributorEmailButtonVisible();

    /**
     * Title toolbar button to add contributor.
     */
    String getAddToolbarTitle();

    /**
     * Remove contributor toolbar button title.
     */
    String getRemoveToolbarTitle();

    /**
     * Get title toolbar button to add contributor by account.
     */
    String getAddContributionButtonTitle();

    /**
     * Title of the add-by-group option.
     */
    String getAddGroupContributionButtonTitle();

    /**
     * Title of the add-by-email option.
     */
    String getAddEmailContributionButtonTitle();

    /**
     * Check if current user has group permission.
     */
    boolean hasGroupPermissions();

}
