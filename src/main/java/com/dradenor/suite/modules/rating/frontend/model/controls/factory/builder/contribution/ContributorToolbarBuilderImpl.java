/*
 * Builds the add and remove popup toolbar buttons that assign contributors, either to one
 * reference through the wrapper processor W or to a scorecard through the scorecard processor,
 * depending on which constructor was used. Each add button lists the eligible accounts, then a
 * separator, then fixed entries for adding a user and, optionally, a group or an email. Each
 * remove button lists the removable accounts. Both button kinds build their entries in
 * getPopupButtons by asking the processor for the current account set each time, so the entries
 * follow the processor's state when the popup is shown. Account labels are cached for the life of
 * the builder.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVACommandRelatedComponents;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Provides ability to create toolbars for adding and removing contributors.
 *
 */

public class ContributorToolbarBuilderImpl<W extends AbstractReferenceContributionWrapperProcessor> implements ContributorToolbarBuilder {

    /**
     * Only one of the two processors is set, by whichever constructor ran; the methods that take a
     * reference read contributionWrapperProcessor, and the ones without a reference read
     * contributionScorecardProcessor.
     */
    private ScorecardContributionProcessor contributionScorecardProcessor;
    private W contributionWrapperProcessor;
    /**
     * Set by each add-button build call and read later, when an account entry is built or clicked,
     * so every account entry from this builder uses the values from the most recent call.
     */
    private IEditContributorCommand installEvaluatorCommand;
    private EVACommandRelatedComponents relatedComponents;
    private AccountPresentationUtil accountPresentationUtil;

    public ContributorToolbarBuilderImpl(ScorecardContributionProcessor contributionScorecardProcessor,
                AccountPresentationUtil accountPresentationUtil) {
        this.contributionScorecardProcessor = contributionScorecardProcessor;
        this.accountPresentationUtil = accountPresentationUtil;
    }

    public ContributorToolbarBuilderImpl(
            W contributionWrapperProcessor,
            AccountPresentationUtil accountPresentationUtil) {
        this.contributionWrapperProcessor = contributionWrapperProcessor;
        this.accountPresentationUtil = accountPresentationUtil;
    }

    /**
     * Delegates with a null group command and a null email command, so the popup holds only
     * account entries and the individual-user entry.
     */
    @Override
    public PopupToolbarButton createOnlyToolbarButtonToAddContributor(
            IAbstractReference reference,
            ICommand commandAddNewUser,
            IEditContributorCommand installEvaluatorCommand,
            EVACommandRelatedComponents relatedComponents) {
        return createToolbarButtonToAddContributor(reference,
                commandAddNewUser, installEvaluatorCommand, relatedComponents,
                null, null);
    }

    @Override
    public PopupToolbarButton createToolbarButtonToAddContributor(
            IAbstractReference reference,
            ICommand commandAddNewUser,
            IEditContributorCommand installEvaluatorCommand,
            EVACommandRelatedComponents relatedComponents,
            ICommand addGroupCommand,
            ICommand commandAddNewEmail) {

        // Stored in fields rather than captured because createAddToolbarButton reads them from the
        // builder; a later call replaces them for buttons that were already built.
        this.relatedComponents = relatedComponents;
        this.installEvaluatorCommand = installEvaluatorCommand;
        List<IToolbarButton> popupAddButtons = new ArrayList<IToolbarButton>();

        // The anonymous subclass binds the reference, so enablement and the account list are asked
        // of the processor again each time the toolbar reads them.
        AddContributionToolbarButton addEvaluatorToolbarButton = new AddContributionToolbarButton(popupAddButtons) {

            @Override
            public boolean isEnabled() {
                // Enabled only when the base button allows it and the processor allows adding for
                // this reference.
                if (super.isEnabled()
                        && contributionWrapperProcessor.isAddToolbarEnable(reference)) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public Set<Account> getAccountSet() {
                return contributionWrapperProcessor.getAssignedAllContributors(reference);
            }
        } ;
        // The title comes from the processor, for example a translation key, and is not a literal
        // label.
        addEvaluatorToolbarButton.setTitle(contributionWrapperProcessor.getAddToolbarTitle());
        //add individual users
        popupAddButtons.add(createAddEvaluatorReferenceMenuItem(commandAddNewUser));
        //add groups
        if (addGroupCommand != null && contributionWrapperProcessor.isAddContributorGroupButtonVisible()) {
            // The group entry appears only when a command is supplied and the processor marks it
            // visible; a null command alone is enough to hide it.
            popupAddButtons.add(createAddNewGroupReferenceButton(addGroupCommand));
        }
        //add email
        if (commandAddNewEmail != null && contributionWrapperProcessor.isAddContributorEmailButtonVisible()) {
            popupAddButtons.add(createAddNewEmailReferenceButton(commandAddNewEmail));
        }
        // The add button itself does not submit the form, and it refreshes the dialog on success.
        addEvaluatorToolbarButton.setShouldProcessFormOnSubmit(false)
                .setRelatedComponentsOnSuccess(new DialogReference());

        // Entries added to popupAddButtons after construction still show, because the button keeps
        // the same list and reads it only when the popup is built.
        return addEvaluatorToolbarButton;
    }

    @Override
    public PopupToolbarButton createRemoveToolbar(
            final IAbstractReference reference,
            IEditContributorCommand deleteCommand) {
        // Stays null when the processor hides the remove button, so callers receive null instead
        // of a button.
        PopupToolbarButton toolbar = null;

        // The check runs once, at build time; isEnabled is asked of the processor each time it is
        // read.
        if (contributionWrapperProcessor.isRemoveContributorButtonVisible()) {
            toolbar = new RemoveContributionToolbarButton(deleteCommand) {

                @Override
                public boolean isEnabled() {
                    if (super.isEnabled()
                            && contributionWrapperProcessor.isRemoveToolbarEnable(reference)) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public Set<Account> getAccountSet() {
                    // Only the accounts the processor reports as removable for this reference
                    // become popup entries.
                    return contributionWrapperProcessor.getRemoveContributors(reference);
                }

            };
            toolbar.setTitle(contributionWrapperProcessor.getRemoveToolbarTitle());
        }

        return toolbar;
    }

    @Override
    public PopupToolbarButton createOnlyToolbarButtonToAddContributor(
            ICommand commandAddNewUser,
            IEditContributorCommand installEvaluatorCommand,
            EVACommandRelatedComponents relatedComponents) {
        // Scorecard form of the add button, with no group or email entry.
        return createToolbarButtonToAddContributor(commandAddNewUser,
                installEvaluatorCommand, relatedComponents, null, null);
    }

    @Override
    public PopupToolbarButton createToolbarButtonToAddContributor(
            ICommand commandAddNewUser,
            IEditContributorCommand installEvaluatorCommand,
            EVACommandRelatedComponents relatedComponents,
            ICommand commandAddNewGroup,
            ICommand commandAddNewEmail) {

        // Same shared-field rule as the reference variant: the account entries use these values
        // from the latest call.
        this.installEvaluatorCommand = installEvaluatorCommand;
        this.relatedComponents = relatedComponents;

        List<IToolbarButton> popupAddButtons = new ArrayList<IToolbarButton>();

        // Enablement and the account list come from the scorecard processor, with no reference
        // involved.
        AddContributionToolbarButton addEvaluatorToolbarButton = new AddContributionToolbarButton(popupAddButtons) {

            @Override
            public boolean isEnabled() {
                if (super.isEnabled()
                        && contributionScorecardProcessor.isAddToolbarEnable()) {
                    return true;
                }
                return false;
            }

            @Override
            public Set<Account> getAccountSet() {
                return contributionScorecardProcessor.getAssignedAllContributors();
            }

        };
        addEvaluatorToolbarButton.setTitle(contributionScorecardProcessor.getAddToolbarTitle());
        // Set before the entries are added here, unlike the reference variant; the order does not
        // matter because the list is only read when the popup opens.
        addEvaluatorToolbarButton.setShouldProcessFormOnSubmit(false).setRelatedComponentsOnSuccess(new DialogReference());
        //add individual users
        popupAddButtons.add(createAddEvaluatorScorecardMenuItem(commandAddNewUser));
        //add groups
        if (commandAddNewGroup != null && contributionScorecardProcessor.isAddContributorGroupButtonVisible()) {
            popupAddButtons.add(createAddNewGroupScorecardButton(commandAddNewGroup));
        }
        //add email
        if (commandAddNewEmail != null && contributionScorecardProcessor.isAddContributorEmailButtonVisible()) {
            popupAddButtons.add(createAddNewEmailScorecardButton(commandAddNewEmail));
        }

        return addEvaluatorToolbarButton;
    }

    @Override
    public PopupToolbarButton createRemoveToolbar(IEditContributorCommand deleteCommand) {
        PopupToolbarButton toolbar = null;
        // When the processor hides removal, this returns null.
        if (contributionScorecardProcessor.isRemoveContributorButtonVisible()) {
            toolbar = new RemoveContributionToolbarButton(deleteCommand) {

                @Override
                public boolean isEnabled() {
                    if (super.isEnabled()
                            && contributionScorecardProcessor.isRemoveToolbarEnable()) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public Set<Account> getAccountSet() {
                    return contributionScorecardProcessor.getRemoveContributors();
                }
            };
            toolbar.setTitle(contributionScorecardProcessor.getRemoveToolbarTitle());
        }

        return toolbar;
    }

    /**
     * A delete popup with one entry per account from getAccountSet, each calling deleteCommand
     * with that account; the base set is empty, so without an override the popup has no entries.
     */
    protected class RemoveContributionToolbarButton extends PopupToolbarButton {

        private IEditContributorCommand deleteCommand;

        public RemoveContributionToolbarButton(IEditContributorCommand deleteCommand) {
            super(ToolbarIcon.DELETE);
            this.deleteCommand = deleteCommand;
        }

        public Set<Account> getAccountSet() {
            return new HashSet<Account>();
        }

        @Override
        public List<IToolbarButton> getPopupButtons() {
            List<IToolbarButton> popupButtons = new ArrayList<IToolbarButton>();
            // A new list and new entries are built on every call, so removed accounts disappear
            // the next time the popup is shown.
            for (final Account account : getAccountSet()) {
                String label = getUserInfo(account);
                // Unlike the add entries, these entries set neither form submission nor refresh
                // targets, so they keep the button's defaults.
                AbstractToolbarButton newToolbarButton = new ContributorButton(label, new ICommand() {

                    @Override
                    public void execute() {
                        deleteCommand.execute(account);
                    }
                });
                popupButtons.add(newToolbarButton);
            }
            return popupButtons;
        }
    }

    /**
     * The add popup: account entries computed at display time, followed by the fixed entries in
     * the shared list.
     */
    public class AddContributionToolbarButton extends PopupToolbarButton {

        private List<IToolbarButton> popupAddButtons;

        public AddContributionToolbarButton(List<IToolbarButton> popupAddButtons) {
            super(ToolbarIcon.ADD);
            this.popupAddButtons = popupAddButtons;
        }

        /**
         * The base set is empty, so only the fixed entries show unless a subclass supplies
         * accounts.
         */
        public Set<Account> getAccountSet() {
            return new HashSet<Account>();
        }

        @Override
        public List<IToolbarButton> getPopupButtons() {
            // account buttons first, then the fixed add buttons
            List<IToolbarButton> buttonList = createAddToolbarButton(getAccountSet());
            // Example: two eligible accounts plus a group command give [account1, account2,
            // separator, add user, add group].
            buttonList.addAll(popupAddButtons);
            return buttonList;
        }
    }

    /**
     * A null or empty set returns an empty list, so no separator comes before the fixed entries.
     */
    private List<IToolbarButton> createAddToolbarButton(Set<Account> accounts) {
        List<IToolbarButton> popupButtons = new ArrayList<IToolbarButton>();
        if (accounts != null && !accounts.isEmpty()) {
            for (final Account account : accounts) {
                String label = getUserInfo(account);
                AbstractToolbarButton newToolbarButton = new ContributorButton(label, new ICommand() {
                    @Override
                    public void execute() {
                        // Reads the builder's field when clicked, not when built, so it runs
                        // whatever command the latest add call stored.
                        installEvaluatorCommand.execute(account);
                    }
                });
                // If related components were given, a success refreshes the controls tied to this
                // account; otherwise it refreshes the dialog.
                if (relatedComponents != null) {
                    Set<ControlReference> relatedComponents = this.relatedComponents.findRelatedControlReference(account);
                    // The set is copied into an array sized to match, and it may hold several
                    // references.
                    newToolbarButton.setShouldProcessFormOnSubmit(false)
                            .setRelatedComponentsOnSuccess(relatedComponents.toArray(new ControlReference[relatedComponents.size()]));
                } else {
                    newToolbarButton.setShouldProcessFormOnSubmit(false)
                            .setRelatedComponentsOnSuccess(new DialogReference());
                }
                popupButtons.add(newToolbarButton);
            }
            // The separator is added only after at least one account entry.
            popupButtons.add(new ToolbarSeparator());
            return popupButtons;
        }
        return popupButtons;
    }

    /**
     * The scorecard entries take their titles from the scorecard processor; the reference variants
     * below use the wrapper processor.
     */
    private IToolbarButton createAddEvaluatorScorecardMenuItem(
            ICommand command) {
        final AbstractToolbarButton addEvaluatorButton = getContributorButtonWithTitle(command, contributionScorecardProcessor.getAddContributionButtonTitle());
        return addEvaluatorButton;
    }

    private IToolbarButton createAddNewGroupScorecardButton(
            ICommand command) {
        return getContributorButtonWithTitle(command, contributionScorecardProcessor.getAddGroupContributionButtonTitle());
    }

    private IToolbarButton createAddNewEmailScorecardButton(
            ICommand command) {
        return getContributorButtonWithTitle(command, contributionScorecardProcessor.getAddEmailContributionButtonTitle());
    }

    private IToolbarButton createAddEvaluatorReferenceMenuItem(
            ICommand command) {
        AbstractToolbarButton addEvaluatorButton = getContributorButtonWithTitle(command, contributionWrapperProcessor.getAddContributionButtonTitle());
        return addEvaluatorButton;
    }

    private IToolbarButton createAddNewGroupReferenceButton(
            ICommand command) {
        return getContributorButtonWithTitle(command, contributionWrapperProcessor.getAddGroupContributionButtonTitle());
    }

    private IToolbarButton createAddNewEmailReferenceButton(
            ICommand command) {
        return getContributorButtonWithTitle(command, contributionWrapperProcessor.getAddEmailContributionButtonTitle());
    }

    /**
     * Makes a fixed entry with a null label, so its visible text comes from the translatable title
     * key; it runs the command without submitting the form and refreshes the dialog.
     */
    private AbstractToolbarButton getContributorButtonWithTitle(ICommand command, String contributionButtonTitle) {
        AbstractToolbarButton createToolbarButton = new ContributorButton(
                null, command);
        createToolbarButton.setTitle(new TranslatableLabel(contributionButtonTitle));
        createToolbarButton.setShouldProcessFormOnSubmit(false)
                .setRelatedComponentsOnSuccess(new DialogReference());
        return createToolbarButton;
    }

    // cache of account labels by account id
    private Map<Long, String> accountLabels = new HashMap<Long, String>();
    /**
     * A null account gets an empty label. Otherwise the presentation string for the account is
     * computed once per id and reused for the life of this builder, so later changes to an account
     * are not reflected.
     */
    private String getUserInfo(Account account) {
        if (account == null){
            return "";
        }
        Long accountId = account.getId();
        if (!accountLabels.containsKey(accountId)){
            accountLabels.put(accountId, getAccountPresentationUtil().getAccountAsString(account, true));
        }
        return accountLabels.get(accountId);
    }

    public AccountPresentationUtil getAccountPresentationUtil() {
        return accountPresentationUtil;
    }

}
