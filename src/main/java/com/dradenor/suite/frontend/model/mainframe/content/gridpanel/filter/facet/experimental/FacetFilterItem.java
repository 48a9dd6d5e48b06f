/*
 * A grid filter item that hands nearly all of its state to a facet model: entries, selection, user
 * input and the data-source filter. The factory wires it through setters with the model, the
 * select-more function, the permission checker, the configuration, the executor and the auth
 * runner, and these must be set before the delegating methods are used. Asynchronous loading runs
 * getEntries on the executor under the login of the user who asked for it. The select-more button
 * depends on both the configuration and the user's view rights on the model's entry class.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Futures;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.ISelectMoreFunction;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.IFacetFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.IFilterDataAware;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.IFacetFilterItemModel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class FacetFilterItem extends FilterItem<PropertyHibernateDataSourceFilter>
        implements IFilterDataAware, IFacetFilterItem<PropertyHibernateDataSourceFilter> {

    public static final int MAX_RESULTS = 5;

    /**
     * Every delegating method dereferences this model, so setFacetFilterItemModel must run first.
     */
    private IFacetFilterItemModel facetFilterItemModel;
    /**
     * This stays null after the one-argument constructor until setConfiguration is called, and
     * showSelectMoreButton dereferences it.
     */
    private FacetFilterItemConfiguration configuration;
    private ISelectMoreFunction selectMoreFunction;
    private FacetFilterPermissionChecker facetFilterPermissionChecker;
    private ExecutorService executorService;
    private AuthenticationRunner authRunner;

    public FacetFilterItem(String key) {
        // The key serves as both the item key and the translatable label; the third argument is
        // null and the condition is DEFAULT.
        super(key, new TranslatableLabel(key), null, Condition.DEFAULT);
    }

    public FacetFilterItem(String key, FacetFilterItemConfiguration configuration) {
        this(key);
        // A null configuration throws NullPointerException here, before the field is assigned.
        Preconditions.checkNotNull(configuration);
        this.configuration = configuration;
    }

    /**
     * With no current user, this returns an already completed future holding an empty list.
     * Otherwise it reads the login now, on the calling thread, and submits a task that runs
     * getEntries inside a ResultListCommand under that login through authRunner. The task then
     * returns the command's entries.
     */
    public Future<List<FacetFilterEntry>> getEntriesAsynchronously() {
        if (CurrentUser.get() == null) {
            return Futures.<List<FacetFilterEntry>>immediateFuture(Collections.<FacetFilterEntry>emptyList());
        }
        final String accountLogin = CurrentUser.get().getLogin();
        return executorService.submit(new Callable<List<FacetFilterEntry>>() {
            @Override
            public List<FacetFilterEntry> call() throws Exception {
                ResultListCommand resultListCommand = new ResultListCommand() {
                    @Override
                    protected List<FacetFilterEntry> calculateEntries() {
                        return getEntries();
                    }
                };
                authRunner.runAs(resultListCommand, accountLogin);

                // The entries are read only after runAs has returned.
                return resultListCommand.entries();
            }
        });
    }

    @Override
    public void addNewlyAdded(Long newlyAddedId) {
        facetFilterItemModel.addNewEntry(newlyAddedId);
    }

    public List<FacetFilterEntry> getEntries() {
        return facetFilterItemModel.getEntries();
    }

    public Collection<FacetFilterEntry> getSelectedEntries() {
        return facetFilterItemModel.getSelectedEntries();
    }

    /**
     * If the function implements EntryClassAware, it receives the model's current entry class on
     * every call before it is returned. The result is null if no function was set.
     */
    public ISelectMoreFunction getSelectMoreFunction() {
        if (selectMoreFunction != null && EntryClassAware.class.isAssignableFrom(selectMoreFunction.getClass())) {
            ((EntryClassAware) selectMoreFunction).awareEntryClass(facetFilterItemModel.getEntryClass());
        }
        return selectMoreFunction;
    }

    public Boolean showSelectMoreButton() {
        // Gives true only when the configuration enables select-more and the current user holds
        // VIEWALL or VIEWKEY on the model's entry class.
        if (configuration.isShowSelectMore() && facetFilterPermissionChecker.hasRightsForView(facetFilterItemModel.getEntryClass())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void apply(Collection<IFilterItem> filters, IMetaDataSource metaDataSource) {
        // The item key is passed along so the model knows which item it is restricting for.
        facetFilterItemModel.apply(filters, metaDataSource, getKey());
    }

    @Override
    public PropertyHibernateDataSourceFilter getDataSourceFilter() {
        return facetFilterItemModel.getDataSourceFilter();
    }

    public void setUserInput(String userInput) {
        facetFilterItemModel.applyUserInput(userInput);
    }

    public String getUserInput() {
        return facetFilterItemModel.getUserInput();
    }

    public void reset() {
        facetFilterItemModel.clear();
    }

    public Condition getSelectedCondition() {
        // This always reports EQUALS, whatever condition the constructor passed up.
        return Condition.EQUALS;
    }

    public void setSelectedEntries(List<FacetFilterEntry> selectedEntries) {
        facetFilterItemModel.setSelectedEntries(selectedEntries);
    }

    public void setFacetFilterItemModel(IFacetFilterItemModel facetFilterItemModel) {
        this.facetFilterItemModel = facetFilterItemModel;
    }

    public void setSelectMoreFunction(ISelectMoreFunction selectMoreFunction) {
        this.selectMoreFunction = selectMoreFunction;
        // This links the function back to this item, so a null argument throws
        // NullPointerException.
        selectMoreFunction.linkWithFilterItem(this);
    }

    public FacetFilterItemConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Package-private, so only code in this package, such as the factory, can set the checker.
     */
    void setFacetFilterPermissionChecker(FacetFilterPermissionChecker facetFilterPermissionChecker) {
        this.facetFilterPermissionChecker = facetFilterPermissionChecker;
    }

    public void setConfiguration(FacetFilterItemConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * getEntriesAsynchronously needs both of these, and the factory sets them on every item it
     * creates.
     */
    public void setExecutorServiceAndAuthRunner(ExecutorService executorService, AuthenticationRunner authRunner) {
        this.authRunner = authRunner;
        this.executorService = executorService;
    }
}
