/*
 * Adds a way to bring criterion chapters into the search panel as extra filters and grid columns,
 * offered only to users who may view Criterion or CriteriaChapter objects. A filter menu item and
 * a table-layout menu item each open their own single-selection modal panel, created on first use
 * over a criterion pool engine that the subclass supplies. An object picked in either panel
 * reaches addFilter or addColumn through the panel's target model holder. Each of these builds a
 * dynamic node, adds it to both the available and selected lists, saves the panel settings and
 * refreshes. When saved settings are applied later, dynamic filters and columns that the settings
 * do not list are dropped before the superclass applies the rest.
 */
package com.dradenor.suite.frontend.model.search.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel.EVAQuestionChapterSingleSelectModalPanel;
import com.dradenor.suite.modules.rating.hibernate.datasource.filter.EVAQuestionChapterFilterFactory;
import com.dradenor.suite.modules.rating.hibernate.datasource.projection.EVAQuestionChapterColumnFactory;
import com.dradenor.suite.view.controls.base.IModelHolder;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.utils.SearchPanelSettingsUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.wicket.model.IModel;

/**
 * Abstract {@link IMSearchEngine} that contains column that allow to view
 * related to Criterion objects Chapter.
 */
public abstract class EVAQuestionChapterColumnSearchEngineImpl extends SearchEngineImpl {

	@Resource(name = "permissionService")
	private PermissionService permissionService;

	/**
	 * Created by getFilterSelectionModalPanel on its first call and reused after that, so the
	 * criterion pool engine behind it is built only once.
	 */
	private NewEntitySingleSelectionModalPanel<DomainObject> filterSelectionModalPanel;

	private NewEntitySingleSelectionModalPanel<DomainObject> columnSelectionModalPanel;

	/**
	 * Boxed so that null means the rights have not been checked yet; once set, the answer stays
	 * fixed for the life of this instance.
	 */
	private Boolean currentUserHasRightsForMenuItem;

	/** {@inheritDoc} */
	@Override
	protected List<IMMenuItem> createFiltersMenuItem() {
		List<IMMenuItem> items = super.createFiltersMenuItem();
		// Without rights the superclass's list is returned unchanged.
		if (currentUserHasRightsForMenuItem()) {
			IMMenuItem menuItem = new ClickableMenuItem("gridPanel.rating.add.criterion.chapter.filter", new ICommand() {
				public void execute() {
					// Opens with nothing preselected; the chosen object comes back through the
					// model holder set in getFilterSelectionModalPanel, which calls addFilter.
					getFilterSelectionModalPanel().show(null);
				}
			}, true);
			items.add(menuItem);
		}
		return items;
	}

	@Override
	protected void initTableLayoutMenu() {
		super.initTableLayoutMenu();
		if (currentUserHasRightsForMenuItem()) {
			IMMenuItem menuItem = new ClickableMenuItem("gridPanel.rating.add.criterion.chapter.column", new ICommand() {
				public void execute() {
					getColumnSelectionModalPanel().show(null);
				}
			}, true);
			getTableLayoutMenu().addMenuItem(menuItem);
		}
	}

	/**
	 * Compares by key against the selected filter nodes only; the available nodes are checked
	 * separately in addFilter.
	 */
	private boolean filterAdded(Node<IFilterItem> filterItemNode) {
		String uniqueCode = filterItemNode.getObject().getKey();
		List<Node<IFilterItem>> selectedFilterItems = getSelectedFilterNodes();
		for (Node<IFilterItem> node : selectedFilterItems) {
			if (node.getObject().getKey().equals(uniqueCode))
				return true;
		}
		return false;
	}

	private void addFilter(DomainObject domainObject) {
		final Node<IFilterItem> filterItemNode = EVAQuestionChapterFilterFactory.createFilterNode(domainObject);
		// Two guards: the key must be neither selected nor available. A filter that is available
		// but not selected is left as it is, not re-selected.
		if (!filterAdded(filterItemNode)) {
			boolean added = CollectionUtils.exists(getAvailableFilterNodes(), new Predicate() {
				@Override
				public boolean evaluate(Object object) {
					return ((Node<IFilterItem>) object).getObject().getKey().equals(filterItemNode.getObject().getKey());
				}
			});
			if (!added) {
				((FilterItem) filterItemNode.getObject()).setDefaultVisibleFilter(false);
				getAvailableFilterNodes().add(filterItemNode);
				getSelectedFilterNodes().add(filterItemNode);
				// The saved settings already contain the new filter, with the sort column and
				// direction evaluated for whether the current user is external; initFilter and
				// refresh then rebuild the panel from the updated lists.
				panelSettingsService.saveSearchPanelSettings(SearchPanelSettingsUtil.createSettings(getGrid(),
						getSelectedColumnNodes(), getSelectedFilterNodes(), evaluateSortColumn(CurrentUser.get().isExternal()),
						evaluateAscendingOrder(CurrentUser.get().isExternal())));
				initFilter();
				refresh();
			}
		}
	}

	/**
	 * Unlike addFilter, this checks only the available column nodes, matched by column identifier,
	 * so a column that is available but not selected is not added again.
	 */
	private void addColumn(DomainObject domainObject) {
		final Node<IDSGridColumn> gridColumnNode = EVAQuestionChapterColumnFactory.createGridColumnNode(domainObject);
		boolean added = CollectionUtils.exists(getAvailableColumnNodes(), new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				return ((Node<IDSGridColumn>) object).getObject().getColumnIdentifier()
						.equals(gridColumnNode.getObject().getColumnIdentifier());
			}
		});
		if (!added) {
			getAvailableColumnNodes().add(gridColumnNode);
			getSelectedColumnNodes().add(gridColumnNode);
			panelSettingsService.saveSearchPanelSettings(SearchPanelSettingsUtil.createSettings(getGrid(),
					getSelectedColumnNodes(), getSelectedFilterNodes(), evaluateSortColumn(CurrentUser.get().isExternal()),
					evaluateAscendingOrder(CurrentUser.get().isExternal())));
			// The grid's visible columns are updated directly, so the column shows on this refresh
			// without reapplying the settings.
			getGrid().getVisibleColumns().add(gridColumnNode.getObject());
			refresh();
		}
	}

	private boolean currentUserHasRightsForMenuItem() {
		// The four checks are joined with short-circuit OR, so VIEWALL or VIEWKEY on either class
		// is enough, and later checks are skipped once one passes.
		if (currentUserHasRightsForMenuItem == null) {
			currentUserHasRightsForMenuItem = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
					Criterion.class)
					|| permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, Criterion.class)
					|| permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, CriteriaChapter.class)
					|| permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, CriteriaChapter.class);
		}

		return currentUserHasRightsForMenuItem;
	}

	/**
	 * Called once for each selection panel, so the filter panel and the column panel each get
	 * their own engine.
	 */
	protected abstract IMSearchEngine createCriterionPoolSearchEngine();

	private NewEntitySingleSelectionModalPanel<DomainObject> getFilterSelectionModalPanel() {
		if (filterSelectionModalPanel == null) {
			filterSelectionModalPanel = new EVAQuestionChapterSingleSelectModalPanel(createCriterionPoolSearchEngine(),
					EVAQuestionChapterColumnSearchEngineImpl.this);
			filterSelectionModalPanel.setnServiceRegister(getNServiceRegister());
			// Only setObjectToModel does anything: it passes a non-null selection on to addFilter
			// and ignores null. The getters and setModel return null because the panel is only
			// ever used to push a selection out.
			filterSelectionModalPanel.setTargetModelHolder(new IModelHolder<DomainObject>() {
				@Override
				public IModelHolder<DomainObject> setObjectToModel(DomainObject object) {
					if (object != null) {
						addFilter(object);
					}
					return this;
				}

				@Override
				public DomainObject getObjectFromModel() {
					return null;
				}

				public IModelHolder<DomainObject> setModel(IModel<DomainObject> domainObjectIModel) {
					return null;
				}

				public IModel<DomainObject> getModel() {
					return null;
				}
			});
			filterSelectionModalPanel.setTitle(new TranslatableLabel("gridPanel.rating.criterion.chapter.filter"));
		}
		return filterSelectionModalPanel;
	}

	private NewEntitySingleSelectionModalPanel<DomainObject> getColumnSelectionModalPanel() {
		if (columnSelectionModalPanel == null) {
			columnSelectionModalPanel = new EVAQuestionChapterSingleSelectModalPanel(createCriterionPoolSearchEngine(),
					EVAQuestionChapterColumnSearchEngineImpl.this);
			columnSelectionModalPanel.setnServiceRegister(getNServiceRegister());
			// Same shape as the filter panel's holder, except that a non-null selection goes to
			// addColumn.
			columnSelectionModalPanel.setTargetModelHolder(new IModelHolder<DomainObject>() {
				@Override
				public IModelHolder<DomainObject> setObjectToModel(DomainObject object) {
					if (object != null) {
						addColumn(object);
					}
					return this;
				}

				@Override
				public DomainObject getObjectFromModel() {
					return null;
				}

				public IModelHolder<DomainObject> setModel(IModel<DomainObject> domainObjectIModel) {
					return null;
				}

				public IModel<DomainObject> getModel() {
					return null;
				}
			});
			columnSelectionModalPanel.setTitle(new TranslatableLabel("gridPanel.rating.criterion.chapter.column"));
		}
		return columnSelectionModalPanel;
	}

	/**
	 * Example: the available nodes hold dynamic chapter filters A and B, and the settings select
	 * only A. B is then removed from the available nodes and from the service's available filters,
	 * while A and all non-dynamic filters stay.
	 */
	@Override
	protected void applyFilterSearchPanelSettings(FilterSearchPanelSettings filterSettings) {
		List<Node<IFilterItem>> itemsToRemove = new ArrayList<Node<IFilterItem>>();
		for (final Node<IFilterItem> fItemNode : getAvailableFilterNodes()) {
			if (fItemNode.getObject().isDynamic()) {
				// Dynamic filters are matched by key against the filters the settings select.
				boolean sampleExist = CollectionUtils.exists(filterSettings.getSelectedFilters(), new Predicate() {
					@Override
					public boolean evaluate(Object object) {
						return fItemNode.getObject().getKey().equals(((IFilterItem) object).getKey());
					}
				});
				if (!sampleExist) {
					itemsToRemove.add(fItemNode);
					panelSettingsService.getAvailableFilters().remove(fItemNode.getObject());
				}
			}
		}
		// Removal happens after the loop, so the list is not changed while it is being iterated.
		// The superclass call comes last, so it sees only the filters that are still valid.
		getAvailableFilterNodes().removeAll(itemsToRemove);
		super.applyFilterSearchPanelSettings(filterSettings);
	}

	@Override
	protected void applyGridSearchPanelSettings(GridSearchPanelSettings settings, boolean external) {
		// Mirrors the filter pruning above: dynamic columns that the settings' visible columns do
		// not list are removed.
		List<Node<IDSGridColumn>> itemsToRemove = new ArrayList<Node<IDSGridColumn>>();
		for (final Node<IDSGridColumn> cItemNode : getAvailableColumnNodes()) {
			if (cItemNode.getObject().isDynamic()) {
				boolean sampleExist = CollectionUtils.exists(settings.getVisibleColumns(), new Predicate() {
					@Override
					public boolean evaluate(Object object) {
						// Matched by column identifier, the same key addColumn uses to spot
						// duplicates.
						return cItemNode.getObject().getColumnIdentifier().equals(((IGridColumn) object).getColumnIdentifier());
					}
				});
				if (!sampleExist) {
					itemsToRemove.add(cItemNode);
					panelSettingsService.getAvailableColumns().remove(cItemNode.getObject());
				}
			}
		}
		// Removing after the loop keeps the iteration over getAvailableColumnNodes intact, and the
		// superclass then applies the settings to the pruned list.
		getAvailableColumnNodes().removeAll(itemsToRemove);
		super.applyGridSearchPanelSettings(settings, external);
	}
}
