/*
 * Abstract search engine that lets internal users add grid filters and grid columns built from
 * questionnaire questions at runtime, alongside the base engine's own items. Menu commands open
 * modal selection panels. A chosen question becomes a dynamic filter or column node, which is
 * appended to the available and selected lists, registered with panelSettingsService, and saved at
 * once. Filters on the same complex question share one ComplexQuestionFilterComposite through
 * complexFiltersMap. That map is rebuilt whenever settings are applied, and its per-search state
 * is cleared before every search. Subclasses supply the two engines behind the selection panels.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.DisjunctionPropertyHibernateDataSourceFilterWrapper;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateMultiEntityDataSourceFilter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.QLFQuestionColumnSingleSelectModalPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns.QLFQuestionColumnItemFactory;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters.ComplexQuestionFilter;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters.ComplexQuestionFilterComposite;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters.QLFQuestionFilterMultiSelectModalPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters.QuestionFilterItemFactory;
import com.dradenor.suite.view.controls.base.IModelHolder;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.GridColumn;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.ModalPanelDialogFactory;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;
import com.dradenor.suite.view.services.BaseSearchPanelSettings;
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.utils.SearchPanelSettingsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.wicket.model.IModel;

public abstract class QLFQuestionFilteringSearchEngineImpl extends SearchEngineImpl {
    /**
     * Holds one composite per complex question, shared by every filter on that question, for
     * example filters on different constituents of it. Because this is a HashMap, lookups depend
     * on QLFAbstractQuestion's equals and hashCode.
     */
    Map<QLFAbstractQuestion, ComplexQuestionFilterComposite> complexFiltersMap = new HashMap<QLFAbstractQuestion, ComplexQuestionFilterComposite>();

    /**
     * These factories turn a selected question, plus an optional constituent for filters, into the
     * tree nodes used by the filter and column lists.
     */
    QuestionFilterItemFactory questionFilterFactory = new QuestionFilterItemFactory();
    QLFQuestionColumnItemFactory questionColumnFactory = new QLFQuestionColumnItemFactory();

    @Override
    protected List<IMMenuItem> createFiltersMenuItem() {
        // The base items are kept, and the question-filter entry is appended only for internal
        // users, so external users never get it.
        List<IMMenuItem> items = super.createFiltersMenuItem();
        if (CurrentUser.get().isInternal())
            items.add(addQuestionFilterMenuItem());
        return items;
    }

    @Override
    protected void initTableLayoutMenu() {
        // The base layout menu is built first; the question-column entry is then added, but only
        // for internal users.
        super.initTableLayoutMenu();
        if (CurrentUser.get().isInternal()) {
            addQuestionColumnMenuItem();
        }
    }

    private IMMenuItem addQuestionFilterMenuItem() {
        // Each click builds a fresh modal panel that is bound to the filter search engine and to
        // this engine. The panel is given the service register and a target holder before it is
        // shown.
        IMMenuItem menuItem = new ClickableMenuItem("command.dialog.new.question.filter", new ICommand() {
            @Override
            public void execute() {
                QLFQuestionFilterMultiSelectModalPanel filterMultiSelectModalPanel = new QLFQuestionFilterMultiSelectModalPanel(getFilterSearchEngine(), QLFQuestionFilteringSearchEngineImpl.this) {
                    @Override
                    public void show(IMFormPanel owner) {
                        // Each show re-initializes the panel and refreshes its grid, then displays
                        // the panel as the main frame's modal dialog; close only closes that
                        // dialog.
                        init();
                        getGrid().refresh();
                        QLFQuestionFilteringSearchEngineImpl.this.mainFrameHolder.getMainFrame().showModalDialog(ModalPanelDialogFactory.createModalPanelDialog(this));
                    }

                    @Override
                    public void close() {
                        QLFQuestionFilteringSearchEngineImpl.this.mainFrameHolder.getMainFrame().closeModalDialog();
                    }
                };
                filterMultiSelectModalPanel.setnServiceRegister(getNServiceRegister());
                // This holder stores nothing and returns null from its getters. Unlike the column
                // panel, this panel also receives this engine as a constructor argument.
                filterMultiSelectModalPanel.setTargetModelHolder(new IModelHolder<DomainObject>() {
                    @Override
                    public IModelHolder<DomainObject> setObjectToModel(DomainObject object) {
                        return this;
                    }

                    @Override
                    public DomainObject getObjectFromModel() {
                        return null;
                    }

                    @Override
                    public IModelHolder<DomainObject> setModel(IModel<DomainObject> domainObjectIModel) {
                        return null;
                    }

                    @Override
                    public IModel<DomainObject> getModel() {
                        return null;
                    }
                });

                // The overridden show never reads its owner argument, so passing null is enough.
                filterMultiSelectModalPanel.show(null);

            }
        }, true);
        return menuItem;
    }

    protected void addQuestionColumnMenuItem() {
        IMMenuItem menuItem = new ClickableMenuItem("command.dialog.new.question.column", new ICommand() {
            @Override
            public void execute() {
                // Follows the same pattern as the filter command, but here the selected question
                // comes back through the target holder.
                QLFQuestionColumnSingleSelectModalPanel columnSingleSelectModalPanel = new QLFQuestionColumnSingleSelectModalPanel(getColumnSearchEngine()) {
                    @Override
                    public void show(IMFormPanel owner) {
                        init();
                        getGrid().refresh();
                        QLFQuestionFilteringSearchEngineImpl.this.mainFrameHolder.getMainFrame().showModalDialog(ModalPanelDialogFactory.createModalPanelDialog(this));
                    }

                    @Override
                    public void close() {
                        QLFQuestionFilteringSearchEngineImpl.this.mainFrameHolder.getMainFrame().closeModalDialog();
                    }
                };
                columnSingleSelectModalPanel.setnServiceRegister(getNServiceRegister());
                columnSingleSelectModalPanel.setTargetModelHolder(new IModelHolder<QLFAbstractQuestion>() {
                    @Override
                    public IModelHolder<QLFAbstractQuestion> setObjectToModel(QLFAbstractQuestion object) {
                        // A non-null selection becomes a new dynamic column through
                        // addQuestionColumnItem; a null selection is ignored.
                        if (object != null)
                            addQuestionColumnItem(object);
                        return this;
                    }

                    @Override
                    public QLFAbstractQuestion getObjectFromModel() {
                        return null;
                    }

                    @Override
                    public IModelHolder<QLFAbstractQuestion> setModel(IModel<QLFAbstractQuestion> qlfAbstractQuestionIModel) {
                        return this;
                    }

                    @Override
                    public IModel<QLFAbstractQuestion> getModel() {
                        return null;
                    }
                });

                columnSingleSelectModalPanel.show(null);

            }
        }, true);
        // The filter entry is returned to its caller, but this entry is added directly to the
        // table layout menu.
        getTableLayoutMenu().addMenuItem(menuItem);
    }

    /**
     * Subclasses supply these engines, which back the column selection panel and the filter
     * selection panel respectively.
     */
    abstract public IMSearchEngine getColumnSearchEngine();
    abstract public IMSearchEngine getFilterSearchEngine();

    @Override
    protected void onSearchData(boolean resetFilterOnError) {
        // The per-search state on every composite is reset before the base search runs, so values
        // computed in the previous search are not carried over.
        onComplexSearch();
        super.onSearchData(resetFilterOnError);
    }

    /**
     * Does a linear scan of the selected filters, comparing keys with equals. Each selected node's
     * key must therefore be non-null.
     */
    private boolean filterAdded(Node<IFilterItem> filterItemNode) {
        String uniqueCode = filterItemNode.getObject().getKey();
        List<Node<IFilterItem>> selectedFilterItems = getSelectedFilterNodes();
        for (Node<IFilterItem> node: selectedFilterItems) {
            if (node.getObject().getKey().equals(uniqueCode))
                return true;
        }
        return false;
    }

    public void addQuestionFilterItem(QLFAbstractQuestion question, final Constituent constituent) {
        final Node<IFilterItem> filterItemNode = questionFilterFactory.createFilterItem(question, constituent);
        // A key that is already present among either the selected or the available filters makes
        // this call a no-op, so adding the same filter twice changes nothing.
        if (!filterAdded(filterItemNode)
                && !CollectionUtils.exists(getAvailableFilterNodes(), new Predicate() {
                    @Override
                    public boolean evaluate(Object object) {
                        return ((Node<IFilterItem>)object).getObject().getKey().equals(filterItemNode.getObject().getKey());
                    }
                })) {
            // Links the new filter to its question's shared composite, creating that composite if
            // needed, before the filter is used in any search.
            assignCompositeForComplexQuestionFilter(filterItemNode);
            filterItemNode.getObject().setDynamic(true);
            // The dynamic data is the id of the question's historizable object, followed by "#"
            // and the constituent id when a constituent is given. For example, object 42 with
            // constituent 7 gives "42#7", and object 42 alone gives "42".
            filterItemNode.getObject().setDynamicData(String.valueOf(question.getHistoryDescription().getHistorizableObjectPointer().getId())
                    + (constituent != null ? "#" + constituent.getId() : ""));
            ((FilterItem)filterItemNode.getObject()).setDefaultVisibleFilter(false);

            // The node goes into both lists, so it is offered and active at once. The settings
            // service's list is then updated, the full selection is saved, and only after that is
            // the filter initialized and the view refreshed.
            getAvailableFilterNodes().add(filterItemNode);
            getSelectedFilterNodes().add(filterItemNode);

            panelSettingsService.getAvailableFilters().add(filterItemNode.getObject());
            // The sort column and sort order saved here are evaluated for the current user's
            // external flag.
            panelSettingsService.saveSearchPanelSettings(SearchPanelSettingsUtil.createSettings(getGrid(), getSelectedColumnNodes(), getSelectedFilterNodes(), evaluateSortColumn(CurrentUser.get().isExternal()), evaluateAscendingOrder(CurrentUser.get().isExternal())));

            initFilter();
            refresh();
        }
    }

    public void addQuestionColumnItem(QLFAbstractQuestion question) {
        // Columns are checked for duplicates only against the available columns, by column
        // identifier; an identifier already present makes this call a no-op.
        final Node<IDSGridColumn> gridColumnNode = questionColumnFactory.createGridColumn(question);
        if (!CollectionUtils.exists(getAvailableColumnNodes(), new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                return ((Node<IDSGridColumn>)object).getObject().getColumnIdentifier().equals(gridColumnNode.getObject().getColumnIdentifier());
            }
        })) {
            ((GridColumn) gridColumnNode.getObject()).setDynamic(true);
            ((GridColumn) gridColumnNode.getObject()).setDynamicData(String.valueOf(question.getHistoryDescription().getHistorizableObjectPointer().getId()));
            // The column's dynamic data holds only the historizable object id, with no constituent
            // part. The column is added to the available list, the selected list and the settings
            // service, the settings are saved, and the column is made visible in the grid before
            // the refresh.
            getAvailableColumnNodes().add(gridColumnNode);
            getSelectedColumnNodes().add(gridColumnNode);

            panelSettingsService.getAvailableColumns().add(gridColumnNode.getObject());
            panelSettingsService.saveSearchPanelSettings(SearchPanelSettingsUtil.createSettings(getGrid(), getSelectedColumnNodes(), getSelectedFilterNodes(), evaluateSortColumn(CurrentUser.get().isExternal()), evaluateAscendingOrder(CurrentUser.get().isExternal())));
            getGrid().getVisibleColumns().add(gridColumnNode.getObject());
            refresh();
        }
    }

    /**
     * Clears the parent criteria and included answers on every composite but keeps the map
     * entries, so the filters stay linked to their composites across searches.
     */
    public void onComplexSearch() {
        for (QLFAbstractQuestion key: complexFiltersMap.keySet()) {
            complexFiltersMap.get(key).setParentCriteria(null);
            complexFiltersMap.get(key).setIncludedAnswers(null);
        }
    }

    @Override
    public void applySearchPanelSettings(BaseSearchPanelSettings searchPanelSettings, boolean external) {
        super.applySearchPanelSettings(searchPanelSettings, external);

        // Rebuilds the map from the freshly applied selection. Composites from earlier settings
        // are dropped, only selected dynamic filters get one, and static filters are skipped.
        complexFiltersMap.clear();
        for (Node<IFilterItem> node: getSelectedFilterNodes()) {
            if (!node.getObject().isDynamic())
                continue;
            assignCompositeForComplexQuestionFilter(node);
        }
    }

    /**
     * A multi-entity filter holds one filter per field name, and any of these may be a complex
     * filter, so each one is processed; any other filter is processed directly.
     */
    private void assignCompositeForComplexQuestionFilter(Node<IFilterItem> node) {
        assert node != null;
        final IDataSourceFilter dsFilter = node.getObject().getDataSourceFilter();
        if (dsFilter instanceof PropertyHibernateMultiEntityDataSourceFilter) {
            Iterator<IHibernateDataSourceFilter> iterator = ((PropertyHibernateMultiEntityDataSourceFilter) dsFilter).getFullFieldNames().values().iterator();
            while (iterator.hasNext()) {
                IHibernateDataSourceFilter hdsFilter = iterator.next();
                setCompositeForDataSourceFilter(hdsFilter);
            }
        } else {
            setCompositeForDataSourceFilter(dsFilter);
        }


    }

    /**
     * A disjunction wrapper is unwrapped to reach the filter inside it. Only ComplexQuestionFilter
     * instances are changed, and every other filter is left untouched.
     */
    private void setCompositeForDataSourceFilter(IDataSourceFilter dsFilter) {
        IDataSourceFilter originalFilter;
        if (dsFilter instanceof DisjunctionPropertyHibernateDataSourceFilterWrapper) {
            originalFilter = ((DisjunctionPropertyHibernateDataSourceFilterWrapper) dsFilter).getOriginalFilter();
        } else {
            originalFilter = dsFilter;
        }
        if (originalFilter instanceof ComplexQuestionFilter) {
            // A filter on a question already in the map reuses that question's composite. The
            // first filter on a question creates a new composite and registers it, so two
            // constituent filters on one question end up sharing a single composite.
            if (complexFiltersMap.containsKey(((ComplexQuestionFilter) originalFilter).getQuestion())) {
                ((ComplexQuestionFilter) originalFilter).setComposite(complexFiltersMap.get(((ComplexQuestionFilter) originalFilter).getQuestion()));
            } else {
                // The filter's question must be a QLFComplexQuestion, otherwise this cast throws
                // ClassCastException.
                ComplexQuestionFilterComposite composite = new ComplexQuestionFilterComposite((QLFComplexQuestion) ((ComplexQuestionFilter) originalFilter).getQuestion());
                ((ComplexQuestionFilter) originalFilter).setComposite(composite);
                complexFiltersMap.put((QLFAbstractQuestion) ((ComplexQuestionFilter) originalFilter).getQuestion(), composite);
            }
        }
    }

    protected void applyFilterSearchPanelSettings(FilterSearchPanelSettings filterSettings) {
        // Dynamic filters whose key is missing from the incoming selected filters are removed from
        // the available nodes and from the settings service before the base class applies the
        // settings. Static filters are never removed here.
        final List<Node<IFilterItem>> itemsToRemove = new ArrayList<Node<IFilterItem>>();
        for (final Node<IFilterItem> fItemNode : getAvailableFilterNodes()) {
            if (fItemNode.getObject().isDynamic()) {
                if (!CollectionUtils.exists(filterSettings.getSelectedFilters(), new Predicate() {
                    @Override
                    public boolean evaluate(Object object) {
                        return fItemNode.getObject().getKey().equals(((IFilterItem)object).getKey());
                    }
                })) {
                    itemsToRemove.add(fItemNode);
                    panelSettingsService.getAvailableFilters().remove(fItemNode.getObject());
                }
            }
        }
        // Removal happens after the loop, because removing elements inside the for-each loop would
        // break the iteration.
        getAvailableFilterNodes().removeAll(itemsToRemove);
        super.applyFilterSearchPanelSettings(filterSettings);
    }

    protected void applyGridSearchPanelSettings(GridSearchPanelSettings settings, boolean external) {
        // Dynamic columns whose identifier is missing from the incoming visible columns are
        // dropped from the available nodes and from the settings service, and then the base class
        // applies the settings.
        final List<Node<IDSGridColumn>> itemsToRemove = new ArrayList<Node<IDSGridColumn>>();
        for (final Node<IDSGridColumn> cItemNode : getAvailableColumnNodes()) {
            if (cItemNode.getObject().isDynamic()) {
                if (!CollectionUtils.exists(settings.getVisibleColumns(), new Predicate() {
                    @Override
                    public boolean evaluate(Object object) {
                        return cItemNode.getObject().getColumnIdentifier().equals(((IGridColumn)object).getColumnIdentifier());
                    }
                })) {
                    itemsToRemove.add(cItemNode);
                    panelSettingsService.getAvailableColumns().remove(cItemNode.getObject());
                }
            }
        }
        // Removal is deferred until after the loop for the same reason as with the filters.
        getAvailableColumnNodes().removeAll(itemsToRemove);
        super.applyGridSearchPanelSettings(settings, external);
    }
}
