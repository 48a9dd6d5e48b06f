/*
 * Builds a grid of the stored versions (slices) of the current historizable object, listing the
 * rows that share its history pointer, ordered by id. Subclasses name the columns, and the whole
 * grid is rebuilt on each activation, after which permissions are applied. A cell representer
 * rewrites empty validTo cells as a current-version or last-released label, depending on whether
 * the row's id is among the slices with no releaser, which are fetched once per build. When
 * supportOpen is true, opening the selected rows opens each version in a form panel whose tab is
 * placed just right of this one.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

public abstract class BaseHistorySubTab<BE extends IBasicEntity>
        extends AbstractDomainObjectSubTab<BE> {

    /**
     * Shared with the grid, and initControlContainer replaces its order, so the setter must have
     * run before activation.
     */
    protected IDataSource dataSource;
    /**
     * Subclasses can clear this to skip registering the open command on the grid.
     */
    protected boolean supportOpen = true;

    @Required
    public void setDataSource(IDataSource dataSource) {
        assert dataSource != null;
        this.dataSource = dataSource;
    }

    /**
     * Wraps each subclass-named attribute in a non-sortable column; the attribute name serves both
     * as the grid identifier and as the data source column.
     */
    protected List<IDSGridColumn> getVisibleGridColumns() {
        List<IDSGridColumn> visibleGridColumns = new ArrayList<>();
        for (String attributeName : getGridVisibleColumns()) {
            final DefaultDSGridColumn gridColumn = new DefaultDSGridColumn(attributeName, new DefaultHibernateDataSourceColumn(attributeName));
            gridColumn.setSortableColumn(false);
            visibleGridColumns.add(gridColumn);
        }
        return visibleGridColumns;
    }

    @Override
    protected void initControlContainer() {
        // The format strings here and below are completed by getEntityFormattedLabel, so the title
        // key and property paths vary per entity.
        setTitle(new TranslatableLabel(getEntityFormattedLabel("subtab.%s.oldVersions")));

        CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMAutoControlsContainer<CMControl> nestedContainer = new CTransparentLayoutImpl();
        controlsContainer.addControl(nestedContainer);

        final DSGrid grid = new DSGrid(false, null, dataSource);
        grid.setPresentationDataMode(DSGrid.PresentationMode.FILTER_BASE);
        List<IDSGridColumn> visibleGridColumns = getVisibleGridColumns();
        grid.setVisibleColumns(visibleGridColumns);

        PropertyHibernateDataSourceOrder datasourceOrder = new PropertyHibernateDataSourceOrder(new PropertyHibernateDataSourceColumn(getEntityFormattedLabel("%s#id")), false);
        dataSource.setOrder(datasourceOrder);

        // Restricts rows to slices whose history pointer id equals the current object's; the cast
        // assumes the entity is historizable and throws ClassCastException otherwise.
        grid.setFilterItems(Arrays.<IDataSourceFilter>asList(new PropertyHibernateDataSourceFilter(getEntityFormattedLabel("%s#historyDescription.historizableObjectPointer#id"), Condition.EQUALS, ((IHistorizable) getObject()).getHistoryDescription().getHistorizableObjectPointer().getId()))
        );

        grid.setCaptionMapper(new MetadataCaptionMapper());

        // Refresh runs after columns, order and filter are set, so the first load uses them;
        // sorting is switched off only afterwards.
        grid.refresh();

        grid.setSortable(false);

        // Queried once per build and captured by the representer below, so the labels reflect the
        // releaser state at activation time.
        final List<Long> notReleasedSlices = findNotReleasedSlices();

        grid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                // Only validTo cells that are null or an empty string are relabelled; cells
                // holding a date pass through unchanged.
                if (analyzableObject.getColumn().getColumnIdentifier().contains("#historyDescription.validTo")) {
                    if (analyzableObject.getCell().getObject() == null || "".equals(analyzableObject.getCell().getObject())) {
                        targetStore.add(new TransformativeAspect(new ITransformation() {
                            public String transform(final String initialData) {

                                // A row whose id is in notReleasedSlices (no releaser) shows the
                                // current-version label, and any other open-ended row shows the
                                // last-released label; initialData is ignored.
                                if (notReleasedSlices.contains(((IdEntity) analyzableObject.getRow().getObject()).getId())) {
                                    return WicketUtility.getInstance().getTranslation("previousVersionsGrid.cell.value.currentVersion");
                                } else {
                                    return WicketUtility.getInstance().getTranslation("previousVersionsGrid.cell.value.lastReleased");
                                }
                            }
                        }));
                    }
                }
            }
        }));

        if (supportOpen) {
            ICommand openCommand = new ICommand() {

                @Override
                public void execute() {
                    List<DSGridRow> selectedRows = grid.getSelectedRows();
                    // Each selected row gets its own open processor, and when the opened panel
                    // differs from this one, its tab is moved to sit directly after this form
                    // panel's tab.
                    if (selectedRows != null) {
                        for (DSGridRow curRow : selectedRows) {
                            OpenProcessor openProcessor = getFormPanel().getProcessorFactory().createOpenProcessor(getFormPanel().getMainFrame());
                            IDomainObjectFormPanel panel = openProcessor.process(((IdEntity) curRow.getObject()).toIdClassPair(), FormPanelNameStrategy.getFormPanelName(getObject().getEntityName()));
                            if (panel != getFormPanel()) {
                                IMTabContainer tabContainer = panel.getTab().getTabContainer();
                                tabContainer.removeTab(panel.getTab());
                                // Removing first means the index of this tab is computed without
                                // the moved tab, so inserting at index plus one lands immediately
                                // to its right.
                                tabContainer.getTabs().add(tabContainer.indexOfTab(getFormPanel().getTab()) + 1, panel.getTab());
                            }
                        }
                    }
                }

            };
            grid.addOpening(openCommand);
        }

        CGrid cQuestionReferencesGrid = new CGridImpl();
        cQuestionReferencesGrid.setObjectToModel(grid);
        nestedContainer.addControl(cQuestionReferencesGrid);
    }

    protected abstract List<String> getGridVisibleColumns();

    @Override
    public void onActivate() {
        // The container is rebuilt on every activation, so the grid, the unreleased-slice query
        // and the representer are recreated, and the data source order is reset each time.
        initControlContainer();
        processControlsVisibilityAccordingToPermissions();
        super.onActivate();
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    /**
     * Returns the ids of slices sharing the object's history pointer whose releaser is null; a
     * new, unsaved object yields an empty list without querying.
     */
    private List<Long> findNotReleasedSlices() {
        if (getObject().isNew()) {
            return new ArrayList<>();
        }
        DAO dao = DAOImpl.createDAO(getObject().getClass());
        DetachedCriteria detachedCriteria = dao.getDetachedCriteria();
        detachedCriteria.add(Restrictions.eq("historyDescription.historizableObjectPointer", ((IHistorizable) getObject()).getHistoryDescription().getHistorizableObjectPointer()));
        detachedCriteria.add(Restrictions.isNull("releaser"));
        detachedCriteria.setProjection(Projections.id());

        return dao.findByCriteria(detachedCriteria);
    }

}
