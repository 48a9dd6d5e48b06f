/*
 * Builds the read-only control that shows who is responsible for an open workflow task.
 * buildResponsiblesControl picks one of three shapes: a bold fixed text for system work, a
 * read-only single-select holding one account, or a grid listing accounts and groups in the order
 * AccountEntitySorter gives. The helpers share only the three utilities passed to the constructor,
 * and no state is kept between calls.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.controls.utils.IEntitySingleSelectLocator;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.kernel.workflow.util.comparator.AccountEntitySorter;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.account.system.SystemAccount;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.text.CBoldTextImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Collection;
import java.util.List;

/**
 * Chooses which control shows who is responsible for an open workflow task.
 */
class ResponsiblesToShowControlBuilder {


    /**
     * Translation key of the bold text that getControlForSystemTask shows in place of a
     * responsible person.
     */
    public static final String FORM_WORKFLOW_TASK_OPENED_SYSTEM = "form.workflow.task.opened.system";
    private IEntitySingleSelectLocator entitySingleSelectLocator;
    private AccountPresentationUtil accountPresentationUtil;
    private DomainObjectConversionUtil domainObjectConversionUtil;


    /**
     * The three collaborators are stored as given, without null checks, so a null one only fails
     * when a path that uses it runs.
     */
    public ResponsiblesToShowControlBuilder(AccountPresentationUtil accountPresentationUtil, IEntitySingleSelectLocator entitySingleSelectLocator, DomainObjectConversionUtil domainObjectConversionUtil) {
        this.accountPresentationUtil = accountPresentationUtil;
        this.entitySingleSelectLocator = entitySingleSelectLocator;
        this.domainObjectConversionUtil = domainObjectConversionUtil;
    }

    /**
     * A null task throws NullPointerException at once. workflowObject is not checked and is only
     * used for the responsible list lookups, which run when the task has no executor.
     */
    CMControl buildResponsiblesControl(IOpenWorkflowTask openWorkflowTask, IWorkflowObject workflowObject) {
        Preconditions.checkNotNull(openWorkflowTask);
        // System tasks, and tasks run by a system account, show a fixed text instead of a person.
        if (openWorkflowTask.isSystemTask() || (openWorkflowTask.getTaskExecutor() != null && openWorkflowTask.getTaskExecutor() instanceof SystemAccount)) {
            return getControlForSystemTask();
        } else if (openWorkflowTask.getTaskExecutor() != null) {
            // A set executor takes precedence over the responsible lists.
            return getControlForOneResponsible(openWorkflowTask.getTaskExecutor());
        } else {
            // For example, with no executor, two accounts and zero groups give a grid, while one
            // account and zero groups give the single read-only field.
            return getControlForResponsibles(openWorkflowTask.getResponsibleList(workflowObject), openWorkflowTask.getResponsibleGroupList(workflowObject));
        }
    }



    /**
     * Neither collection may be null, since size and isEmpty are called on them before any other
     * step.
     */
    private CMControl getControlForResponsibles(Collection<Account> responsibleList, Collection<AccountGroup> responsibleGroupList) {
        // Exactly one account and no groups collapses to a single read-only field; otherwise,
        // including when both are empty, a grid is shown.
        if (responsibleList.size() == 1 && responsibleGroupList.isEmpty()) {
            return getControlForOneResponsible(responsibleList.iterator().next());
        } else {
            CGrid responsiblesGrid = new CGridImpl();
            responsiblesGrid.setCaption(new TranslatableLabel("wizard.subtab.currentTasks.responsibles"));
            // The raw cast lets the sorter's result serve as the grid's row list, so the rows keep
            // the order the sorter builds from both collections.
            List<IDomainObject> assignees = (List) AccountEntitySorter.fill(domainObjectConversionUtil)
                    .setUnsortedAccounts(responsibleList).setUnsortedAccountGroups(responsibleGroupList).build();
            // The hidden label is fetched once per grid, and the cell override below captures it;
            // its translation is requested each time a fallback row is rendered.
            TranslatableLabel label = HiddenLabel.getHiddenTranslatableLabel();
            // The grid has a single column named responsible, and the override below decides each
            // cell's text from the row object's type rather than from a property of that object.
            SimpleCollectionGrid gridModel = new SimpleCollectionGrid<IDomainObject>(new String[] { "responsible" }, assignees, new PrefixCaptionMapper("wizard.subtab.currentTasks.")) {
                @Override
                protected Object getValueByPropertyResolver(IDomainObject currentObject, String currentFieldName) {
                    if (currentObject instanceof Account) {
                        return accountPresentationUtil.getAccountAsString((Account) currentObject);
                    } else if (currentObject instanceof AccountGroup) {
                        return accountPresentationUtil.getAccountGroupAsString((AccountGroup) currentObject);
                    }
                    // Any row that is neither account nor group is shown with the hidden label
                    // text.
                    return label.getTranslation();
                }
            };
            // The double click command does nothing; the action only names the grid as the
            // component refreshed on success.
            gridModel.setRowDoubleClickable(new Action(new ICommand() {
                @Override
                public void execute() {

                }
            }).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new ControlReference((CControl) responsiblesGrid) }));
            // The model is attached only after its double-click action has been given the grid as
            // its related component, so both point at the same grid.
            responsiblesGrid.setObjectToModel(gridModel);
            return responsiblesGrid;
        }
    }

    /**
     * Whatever account is passed, the field shows additional fields of the selected entity, uses
     * the responsible label key and is fixed read-only, so the user cannot change the selection.
     */
    private CMControl getControlForOneResponsible(Account taskResponsibleAccount) {
        CEntitySingleSelect responsibleField = getPersonSingleSelectControl(taskResponsibleAccount);
        responsibleField.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
        responsibleField.setLabelKey("wizard.subtab.currentTasks.responsible");
        // Without an account the field stays empty, but getPersonSingleSelectControl has already
        // dereferenced the account to get its class.
        if (taskResponsibleAccount != null) {
            responsibleField.setObjectToModel(taskResponsibleAccount);
        }
        responsibleField.setStateEvaluator(FixedStateEvaluator.READONLY);
        return responsibleField;
    }

    /**
     * Each call creates a new bold text control whose value is the label for the system-task key,
     * so no control instance is shared between calls.
     */
    private CMControl getControlForSystemTask() {
        CBoldTextImpl cBoldText = new CBoldTextImpl();
        cBoldText.setValue(new TranslatableLabel(FORM_WORKFLOW_TASK_OPENED_SYSTEM));
        return cBoldText;
    }

    /**
     * This method is public, so callers outside the builder can also use it to get the same select
     * control for an account.
     */
    public CEntitySingleSelect getPersonSingleSelectControl(Account account) {
        // The select control is looked up by the account's runtime class, so account subclasses
        // can get different controls.
        return entitySingleSelectLocator.getSingleSelect(account.getClass());
    }
}
