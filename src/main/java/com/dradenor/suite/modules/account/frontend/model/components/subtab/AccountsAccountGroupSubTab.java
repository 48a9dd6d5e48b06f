/*
 * Builds a collapsed sub-tab that shows and edits which accounts belong to a group. It pairs a
 * permission-filtered data-source grid with an account multi-select. initControlContainer wires
 * the two together: the multi-select's model starts from the group's account ids, and its added
 * and removed processors update those ids, refresh the grid and reset the title detail to the id
 * count. Subclasses supply the account class, the visible column names, the label prefix and the
 * multi-select itself. onAfterCopy decides which accounts a copied group keeps and then rebuilds
 * the controls by calling initControlContainer again.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.frontend.controls.select.multi.CAccountMultiSelect;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.simple.DsToCollectionGridAdapter;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.AddedValuesProcessor;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision.DecisionDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision.IDecisionDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.wicket.model.Model;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Required;

public abstract class AccountsAccountGroupSubTab<AG extends AccountGroup> extends AbstractBasicEntitySubTab<AG> {

    /**
     * Adapter over the data-source grid; it is assigned in initControlContainer before
     * createAccounMultiSelect runs, so subclasses can hand it to the multi-select they create.
     */
    private ICollectionGrid<Account> accountGrid;
    /**
     * Injected data source shared by the grid and its adapter; initControlContainer sets its
     * restriction callback on every run.
     */
    private IMetaDataSource dataSource;
    private CAccountMultiSelect accountMultiSelect;

    /**
     * Calls the abstract getSubTabLabelPrefix before any subclass field is initialised, so
     * implementations must not depend on instance state. With prefix "external" the title key
     * becomes subtab.group.externalAccounts.mainSubTab. Content is built only when the user
     * activates the sub-tab.
     */
    public AccountsAccountGroupSubTab() {
        setTitle(new TranslatableLabel("subtab.group." + getSubTabLabelPrefix() + "Accounts.mainSubTab"));
        setExpanded(false);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    /**
     * Returns grid.
     */
    protected ICollectionGrid getAccountGrid() {
        // Null until initControlContainer has run.
        return accountGrid;
    }

    /**
     * Sets dataSource.
     */
    @Required
    public void setDataSource(IMetaDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Builds the whole control tree from the current group. The grid adapter has to be assigned
     * before createAccounMultiSelect is called, because subclasses may pass getAccountGrid into
     * the multi-select.
     */
    @Override
    protected void initControlContainer() {

        //Set accounts count as title detail
        setTitleDetail(new TranslatableLabel(getObject().getAccountIds().size() + "", false));

        // Each run creates a fresh container and chapter, so onAfterCopy can call this method
        // again to redraw from the changed group.
        CMSingleColumnLayout<CMControl> container = new CSingleColumnLayoutImpl();
        setControlContainer(container);

        CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();
        container.addControl(chapter);

        //DS Grid Initialization
        DSGrid delegate = new DSGrid(false, null, dataSource);
        delegate.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn."));
        delegate.setVisibleColumns(getDSGridColumns());
        //Add simple criteria callback
        dataSource.setRestrictionsCriteriaCallback(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            // Limits grid rows to accounts the current user may see at VIEWASSIGNED level, by
            // letting permissionService add its restrictions to the criteria builder.
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, criteriaBuilder);
            }

            @Override
            public Criterion createCriterion(DetachedCriteria detachedCriteria) {
                permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, DetachedCriteriaUtil.getCriteria(detachedCriteria));
                // Returns the always-true restriction because the permission filtering has already
                // been added to the criteria behind the detached criteria.
                return AdvancedRestrictions.alwaysTrueRestriction();
            }
        });
        //Adapter from DSGrid to ICollectionGrid
        accountGrid = new DsToCollectionGridAdapter(delegate, dataSource);

        //Init multiselect
        accountMultiSelect = createAccounMultiSelect();

        //Link grid with multiselect
        accountMultiSelect.setModel(new Model(Lists.newArrayList(Collections2.transform(getObject().getAccountIds(), new Function<Long, ObjectReference>() {
            @Override
            public ObjectReference apply(Long id) {
                // Wraps each group account id as a reference of the subclass's account class; for
                // example, ids 5 and 9 become two references. The result is copied into a list
                // because Collections2.transform only gives a lazy view over the id collection.
                return new ObjectReference(id, getAccountClass());
            }
        }))));

        //Refresh grid
        accountGrid.refresh();

        // Binds the multi-select to the group's accounts property.
        accountMultiSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "accounts"));

        // Removing references drops their ids from the group; an id not in the collection is
        // simply not found by remove. The title detail is then recomputed from the remaining ids,
        // so 4 ids minus 1 removed shows 3, and the grid is refreshed to show the new membership.
        accountMultiSelect.setRemovedValuesProcessor(new IObjectProcessor<Collection<IReference>>() {
            @Override
            public void process(Collection<IReference> object) {
                for (IReference account : object) {
                    getObject().getAccountIds().remove(account.getId());
                }
                //Set accounts count as title detail
                setTitleDetail(new TranslatableLabel(getObject().getAccountIds().size() + "", false));
                accountGrid.refresh();
            }
        });

        // Mirror of the removal processor: each added reference's id goes into the group's id
        // collection before the count and the grid are refreshed.
        accountMultiSelect.setAddedValuesProcessor(new AddedValuesProcessor<IReference>() {
            @Override
            public void processAddedValues(Collection<IReference> addedValues) {
                for (IReference account : addedValues) {
                    getObject().getAccountIds().add(account.getId());
                }
                //Set accounts count as title detail
                setTitleDetail(new TranslatableLabel(getObject().getAccountIds().size() + "", false));
                accountGrid.refresh();
            }
        });

        chapter.addControl(accountMultiSelect, CMChapter.ControlViewMode.WIDE);
        accountMultiSelect.setLabelKey("subtab.accountsForGroup.users");
    }

    /**
     * Class given to every ObjectReference built from the group's ids.
     */
    abstract protected Class getAccountClass();

    /**
     * Turns each configured column name into a grid column whose data-source column has the same
     * name, keeping the order returned by getVisibleColumnsList.
     */
    private List<IDSGridColumn> getDSGridColumns() {
        List<IDSGridColumn> visibleGridColumns = new ArrayList<>();
        for (String column : getVisibleColumnsList()) {
            DefaultDSGridColumn dsGridColumn = new DefaultDSGridColumn(column, new DefaultHibernateDataSourceColumn(column));
            visibleGridColumns.add(dsGridColumn);
        }
        return visibleGridColumns;
    }

    /**
     * After the group is copied, keeps only accounts without the delete flag. If at least one
     * remains, a decision dialog asks whether to carry them over: approve replaces the accounts
     * with that set, while decline and close empty the list. With none left, the list is emptied
     * at once. Every path ends by rebuilding the controls; for example, with three accounts of
     * which one is flagged deleted, approve leaves two.
     */
    @Override
    public void onAfterCopy() {
        // A HashSet, so accounts that compare equal are kept once. getAccounts is iterated as
        // plain objects and cast, so an element that is not an Account would throw
        // ClassCastException.
        Collection<Account> accountsAvailableForCopy = new HashSet<>();
        for (Object object : getObject().getAccounts()) {
            Account account = (Account) object;
            if (!account.isDeleteFlag()) {
                accountsAvailableForCopy.add(account);
            }
        }

        if (accountsAvailableForCopy.size() > 0) {
            final IDecisionDialog approveModalDialog = new DecisionDialog("message.subtab.accountGroup.copy.title", "message.subtab.accountGroup.copy.content");
            approveModalDialog.getApproveButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    // Clears first so the group ends with exactly the non-deleted accounts, added
                    // back through addAccount.
                    getObject().getAccounts().clear();
                    for (Account account : accountsAvailableForCopy) {
                        getObject().addAccount(account);
                    }
                    initControlContainer();
                }
            });
            // Decline and close are marked to process the form on submit, unlike approve.
            approveModalDialog.getDeclineButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    getObject().getAccounts().clear();
                    initControlContainer();
                }
            }).setShouldProcessFormOnSubmit(true);
            approveModalDialog.getCloseButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    getObject().getAccounts().clear();
                    initControlContainer();
                }
            }).setShouldProcessFormOnSubmit(true);
            getSubTabContainer().getFormPanel().getMainFrame().showModalDialog((IMModalDialog) approveModalDialog);
        } else {
            getObject().getAccounts().clear();
            initControlContainer();
        }
    }

    /**
     * Column names for the grid, read on each initControlContainer run.
     */
    public abstract String[] getVisibleColumnsList();

    /**
     * Inserted into the title key in the constructor, before subclass fields are set.
     */
    protected abstract String getSubTabLabelPrefix();

    /**
     * Called after the grid adapter is assigned, so getAccountGrid already returns it here.
     */
    abstract public CAccountMultiSelect createAccounMultiSelect();

}
