/*
 * Builds a sub-tab holding one labelled transparent section that contains a paged grid of event
 * items. initControlContainer creates a single-column root layout, nests the section in it and
 * asks getOperationsGrid for the grid control. That method wraps the rows from the injected dao in
 * an object data source built with the property names in STRINGS_COLUMNS, shows one column per
 * name, adds paging, refreshes and wraps the grid in a grid control. The dao must be set through
 * setDao before the container is built, because getDataSource reads it.
 */
package com.dradenor.suite.forks.frontend.forms;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.forks.frontend.grid.EventItemsDAO;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class DomainObjectOperationsBox<T extends IDomainObject> extends AbstractDomainObjectSubTab<T> {

    /**
     * Property names in display order; the same array is passed to the data converter and drives
     * the column loop, so a name added here becomes both a converted field and a visible column.
     */
    public static final String[] STRINGS_COLUMNS = {"name", "statusString", "putDateString", "estimationDoneString", "stepProgressString", "executionTimeString", "accountPresentation"};
    private EventItemsDAO dao;

    public DomainObjectOperationsBox() {
        super(new TranslatableLabel("formpanel.operation.injection.box"));
    }

    @Override
    protected void initControlContainer() {
        // The raw cast lets the layout be stored as a container of CMControl; it becomes the
        // sub-tab's root container before any child is added to it.
        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CTransparentLayoutImpl<CMControl> operationsContainer = new CTransparentLayoutImpl<CMControl>();
        operationsContainer.setLabelKey("subtab.operations.chapter.internal");
        controlsContainer.addControl(operationsContainer);
        // The grid and its data are built at this point, so the dao is queried during
        // initControlContainer.
        CGrid operationsGridControl = getOperationsGrid();
        operationsContainer.addControl(operationsGridControl);
    }

    protected CGrid getOperationsGrid() {
        DSGrid operationsGrid = new DSGrid(true, null, getDataSource());

        operationsGrid.setCaptionMapper(new PrefixCaptionMapper("eventLog#"));
        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        String gridVisibleColumnNames[] = getGridVisibleColumnNames();

        // Each column reads the property of the same name, so the grid shows exactly the seven
        // STRINGS_COLUMNS entries in array order.
        for (String column : gridVisibleColumnNames) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }
        operationsGrid.setVisibleColumns(visibleGridColumns);
        operationsGrid.addPaging();
        operationsGrid.refresh();
        CGrid operationsGridControl = new CGridImpl();
        operationsGridControl.setLabel(new TranslatableLabel((getEntityFormattedLabel("subtab.operations.grid"))));
        operationsGridControl.setObjectToModel(operationsGrid);

        return operationsGridControl;
    }

    /**
     * Returns the same array reference as STRINGS_COLUMNS, not a copy, so a caller that changes an
     * element changes the shared columns.
     */
    private String[] getGridVisibleColumnNames() {
        return STRINGS_COLUMNS;
    }

    private IDataSource getDataSource() {

        // A new data source is created on each call and the dao is queried each time; a null dao
        // throws NullPointerException here.
        return new ObjectDataSource(ObjectDataConverter.createObjectData(dao.getObjectItems(), getGridVisibleColumnNames()));
    }

    @Required
    public void setDao(EventItemsDAO dao) {
        this.dao = dao;
    }
}
