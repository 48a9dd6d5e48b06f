/*
 * Shows a read-only history of past runs of the scheduled task in a grid fed by an injected data
 * source. The grid lists start time, run time and status, and is filtered to rows whose
 * scheduledTaskForUpdate id equals the edited task's. Start times are reformatted with the current
 * user's date mask and time zone. The tab starts collapsed with content initialization set to
 * manual sub-tab activation. Each selection rebuilds the container, creating a new grid and
 * refreshing it so the query runs again.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Required;

/**
 * Schedule tab of the execution history
 *
 */
public class ScheduledTaskExecutionHistorySubTab extends AbstractDomainObjectSubTab<ScheduledTask> {

	/**
	 * Column identifiers of the history entity; the start-time identifier is also matched by the
	 * cell representer below.
	 */
	private static final String[] VISIBLE_COLUMNS = { "taskHistory#startTime", "taskHistory#jobRunTime", "taskHistory#status" };

	/**
	 * Required dependency that the grid reads from; it also holds the sort order set when the grid
	 * is built.
	 */
	protected IDataSource dataSource;

	public ScheduledTaskExecutionHistorySubTab() {
		this.setExpanded(false);
		this.setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
	}

	@Required
	public void setDataSource(final IDataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	protected void initControlContainer() {
		final CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);

		controlsContainer.addControl(getExecutionHistoryGrid());

	}

	private CGrid getExecutionHistoryGrid() {
		final CGrid taskHistorynGrid = new CGridImpl();

		final DSGrid grid = new DSGrid(false, null, dataSource);
		grid.setPresentationDataMode(DSGrid.PresentationMode.FILTER_BASE);
		final List<IDSGridColumn> visibleGridColumns = getVisibleGridColumns();
		grid.setVisibleColumns(visibleGridColumns);

		// Sorts on the start-time column; the order is stored on the shared data source itself
		// rather than on the grid.
		this.dataSource.setOrder(new PropertyHibernateDataSourceOrder(new DefaultHibernateDataSourceColumn(this.getEntityFormattedLabel("taskHistory#startTime")), false));

		// Restricts rows to history entries whose scheduledTaskForUpdate id equals the edited
		// task's. This dereferences getScheduledTaskForUpdate(), so the edited task must have one
		// when the grid is built.
		grid.setFilterItems(Arrays.<IDataSourceFilter> asList(new PropertyHibernateDataSourceFilter(this.getEntityFormattedLabel("taskHistory#scheduledTaskForUpdate.id"), Condition.EQUALS, this
			.getObject().getScheduledTaskForUpdate().getId())));

		// The representer only acts on cells of the start-time column; all other columns keep
		// their default text.
		grid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
			@Override
			public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
				if ("taskHistory#startTime".equals(analyzableObject.getColumn().getColumnIdentifier())) {
					targetStore.add(new TransformativeAspect(new ITransformation() {
						@Override
						public String transform(final String initialData) {
							// The transform ignores the incoming text and formats the raw cell
							// value instead. A null or non-Date value gives an empty string, so a
							// missing start time shows as blank.
							final Object object = analyzableObject.getCell().getObject();
							if (object != null && object instanceof Date) {
								// A new formatter is created on each call from the user's current
								// date-time mask and time zone, so preferences are read per cell
								// rather than captured when the grid is built.
								final SimpleDateFormat dateFormat = new SimpleDateFormat(CurrentUser.get().getPreferences().getDateFormat().getDateTimeMask());
								//TimeZone
								dateFormat.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));
								{
									return dateFormat.format((Date) object);
								}
							}
							return "";
						}
					}));
				}

			}
		}));

		grid.setCaptionMapper(new MetadataCaptionMapper());

		taskHistorynGrid.setObjectToModel(grid);

		// Refreshing only after filter, order, representer and caption mapper are set loads the
		// rows with all of them applied.
		grid.refresh();
		return taskHistorynGrid;
	}

	/**
	 * Turns each column identifier into a grid column bound to a data-source column of the same
	 * name, keeping the order of VISIBLE_COLUMNS.
	 */
	protected List<IDSGridColumn> getVisibleGridColumns() {
		final List<IDSGridColumn> visibleGridColumns = new ArrayList<>();
		for (final String attributeName : VISIBLE_COLUMNS) {
			visibleGridColumns.add(new DefaultDSGridColumn(attributeName, new DefaultHibernateDataSourceColumn(attributeName)));
		}
		return visibleGridColumns;
	}

	@Override
	public void onSelect() {
		initControlContainer();
	}

}
