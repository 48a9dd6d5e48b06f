package com.dradenor.suite.frontend.model.search.impl;

import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.ScorecardDependencyObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.object.datasource.filter.PropertyDataSourceFilter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.StringFilterItem;
import com.dradenor.suite.view.model.mainframe.content.search.ISearchEngine;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

/**
 * <p>
 * {@link ISearchEngine} for {@link AbstractScorecard} dependencies
 * </p>
 * <p>
 * The provider that builds the {@link IDataSource} for this {@link ScorecardDependencySearchEngine} takes its data from the
 * {@link AbstractScorecard} set via {@link #setSourceScorecard(AbstractScorecard)}.
 * </p>
 */
public class ScorecardDependencySearchEngine extends BaseSearchEngineImpl {
	public static final String NAME = "criteriaSet.title";

	private static final String PREFIX = "tableColumn.";

	private static class ScorecardDependencyDataSourceProvider implements ISearchEngine.IDataSourceProvider {
		private AbstractScorecard sourceScorecard;
		private IDataSource dataSource;

		@Override
		public IDataSource getDataSource() {
			// The data source is built lazily from the current scorecard and cached until
			// setSourceScorecard changes it.
			if (dataSource == null) {
				dataSource = new ObjectDataSource(ScorecardDependencyObjectDataConverter.createObjectData(sourceScorecard));
			}
			return dataSource;
		}

		/**
		 * Method for setting source {@link AbstractScorecard} for
		 * which {@link ScorecardDependencySearchEngine} panel will be built.
		 *
		 * @param sourceScorecard
		 *            the source {@link AbstractScorecard} for
		 *            {@link ScorecardDependencySearchEngine}
		 */
		public void setSourceScorecard(AbstractScorecard sourceScorecard) {
			// The check is by reference: setting the same instance again keeps the cached data
			// source, while a different instance, including null, clears it so the next call
			// rebuilds it.
			if (this.sourceScorecard != sourceScorecard) {
				this.sourceScorecard = sourceScorecard;
				this.dataSource = null;
			}
		}
	}

	private AbstractScorecard sourceScorecard;

	public ScorecardDependencySearchEngine() {
		super();

		setCaptionMapper(new PrefixCaptionMapper(PREFIX));

		// Only tree mode is enabled; initGrid also turns off sorting and shows data expanded.
		setSupportTreeMode(true);
		setSupportGridMode(false);

		setDomainObjectClass(CriteriaSet.class);

		DefaultDSGridColumn columnName = new DefaultDSGridColumn("criteriaSet.title",
				new PropertyDataSourceColumn("criteriaSet.title"));
		columnName.setDefaultVisibleColumn(true);
		setColumns(Arrays.asList((IMDSGridColumn)columnName));

		StringFilterItem<PropertyDataSourceFilter> filterName = new StringFilterItem<PropertyDataSourceFilter>("criteriaSet.title",
				new PropertyDataSourceFilter("criteriaSet.title", Condition.EQUALS, null));
		filterName.setDefaultVisibleFilter(true);
		setFilters(Arrays.asList((IMFilterItem)filterName));

		// default source scorecard is null, real source will be set, when user will be select some scorecard,
		// via
		// setSourceScorecard method appropriate data source will be created
		setDataSourceProvider(new ScorecardDependencyDataSourceProvider());
	}

	public Set<IDomainObject> getDisplayingObjects() {
		// Always returns an empty set.
		return Collections.emptySet();
	}

	@Override
	protected void initGrid() {
		super.initGrid();
		getGrid().setSortable(false);
		// Expanded presentation is set only when the grid is a DSGrid; other grid types keep their
		// default.
		if (getGrid() instanceof DSGrid) {
			((DSGrid) getGrid()).setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
		}
	}

	/**
	 * Method for setting source {@link AbstractScorecard} for which {@link ScorecardDependencySearchEngine} panel will be built.
	 *
	 * @param sourceScorecard
	 *            the source {@link AbstractScorecard} for {@link ScorecardDependencySearchEngine}
	 */
	public void setSourceScorecard(AbstractScorecard sourceScorecard) {
		// Only a different scorecard instance triggers re-initialisation; setting the same one
		// again does nothing.
		if (this.sourceScorecard != sourceScorecard) {
			this.sourceScorecard = sourceScorecard;
			((ScorecardDependencyDataSourceProvider) super.getDataSourceProvider()).setSourceScorecard(sourceScorecard);
			// Runs after the provider has received the new scorecard, so the rebuild reads from
			// the new source.
			init(); // refresh object
		}
	}
}
