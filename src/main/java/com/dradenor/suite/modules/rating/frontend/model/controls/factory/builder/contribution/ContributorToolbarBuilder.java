package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVACommandRelatedComponents;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;

/**
 * Builds the toolbar buttons to add and remove rating contributors.
 */
public interface ContributorToolbarBuilder {

    /**
     *  Create toolbar to add contributor, contribution by users, contribution by user assign to group,
     *  contribution by email that has not user account but user has email address.
     */
    PopupToolbarButton createToolbarButtonToAddContributor(IAbstractReference reference,
                                                                  ICommand allCommand,
                                                                  IEditContributorCommand editContributorToolbarCommand,
                                                                  EVACommandRelatedComponents commandRelatedComponents,
                                                                  ICommand byGroupCommand, ICommand byEmailCommand);

    /**
     * Only create toolbar button to add contributor with only unique option.
     */
    PopupToolbarButton createOnlyToolbarButtonToAddContributor(IAbstractReference reference,
                                                                     ICommand allCommand,
                                                                     IEditContributorCommand editContributorToolbarCommand,
                                                                     EVACommandRelatedComponents commandRelatedComponents);

    /**
     *  Create toolbar to remove contributors of the given reference.
     */
    PopupToolbarButton createRemoveToolbar(IAbstractReference reference,
                                                  IEditContributorCommand removeContributorCommand);

    /**
     * Create toolbar to add contributor without a reference.
     */
    PopupToolbarButton createToolbarButtonToAddContributor(ICommand allCommand,
                                                                  IEditContributorCommand editContributorToolbarCommand,
                                                                  EVACommandRelatedComponents commandRelatedComponents,
                                                                  ICommand byGroupCommand, ICommand byEmailCommand);

    /**
     * Only create toolbar button to add contributor without a reference.
     */
    PopupToolbarButton createOnlyToolbarButtonToAddContributor(ICommand allCommand,
                                                                     IEditContributorCommand editContributorToolbarCommand,
                                                                     EVACommandRelatedComponents commandRelatedComponents);
    /**
     *  Create toolbar to remove contributors without a reference.
     */
    PopupToolbarButton createRemoveToolbar(IEditContributorCommand removeContributorCommand);
}
