/*
 * Builds a sub tab that lists approval task wrappers for an assessment in one unsortable grid
 * inside a single-column layout. Subclasses supply the wrapper rows, the property names to show
 * and a caption mapper. initControlContainer turns the wrappers into an object data source limited
 * to those names, wraps it in a grid model with one property-backed column per name, and binds
 * that model to a grid control whose related object is the tab's assessment.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractReferencedSubTab;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.wrappers.ApproveTaskWrapper;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Common base sub tab for showing process approval steps/assessment creation.
 *
 */
public abstract class BaseApproveTasksSubTab extends AbstractReferencedSubTab<Assessment> {

    public BaseApproveTasksSubTab(TranslatableLabel title) {
        super(title);
    }

    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // getVisibleColumns is read twice, once inside createDataSource and once in the loop
        // below, so it must return the same names both times; each grid column reads a property by
        // the same name the data source was built with.
        DSGrid grid = new DSGrid(true, null, createDataSource());
        grid.setCaptionMapper(getPrefixCaptionMapper());
        // With sorting off, rows keep the order in which getApproveStepTaskWrappers returns them.
        grid.setSortable(false);

        List<IDSGridColumn> visibleGridColumns = new ArrayList<>();
        for (String column : getVisibleColumns()) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }
        grid.setVisibleColumns(visibleGridColumns);
        // Refreshed only after the final column list is set, so the grid loads with those columns.
        grid.refresh();

        CGridImpl cGrid = new CGridImpl();
        cGrid.setObjectToModel(grid);
        cGrid.setCaption(new TranslatableLabel("subtab.grid.previousApprovals.caption"));
        controlsContainer.addControl(cGrid);
        cGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), ""));
    }

    private ObjectDataSource createDataSource() {
        return new ObjectDataSource(ObjectDataConverter.createObjectData(getApproveStepTaskWrappers(),
                getVisibleColumns(), "children"));
    }

    /**
     * Property names of the wrapper to display; array order gives the left-to-right column order.
     */
    protected abstract String[] getVisibleColumns();

    protected abstract PrefixCaptionMapper getPrefixCaptionMapper();

    protected abstract Collection<ApproveTaskWrapper> getApproveStepTaskWrappers();

}
