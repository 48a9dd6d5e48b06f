/*
 * Shows a data-source grid in which chosen columns render as icons instead of raw values. Each of
 * the three row factory methods returns an anonymous row whose getCells rebuilds its cells through
 * initCells on every call. Each such row's dblClick runs the row's own handling first and then
 * forwards the double-click to every cell. initCells pairs each data cell with the visible column
 * at the same index. Cells in icon columns get an image presentation and a transformation that
 * asks iconMapper for a style, and they also report double-clicks to onIconicGridCellDblClick,
 * which subclasses override.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.datasource.ICell;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.ITreeRowForAllLevels;
import com.dradenor.suite.datasource.ITreeRowForOneLevel;
import com.dradenor.suite.view.model.components.grid.GridCell;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IGridHandler;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridTreeRowForAllLevels;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridTreeRowForOneLevel;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.utils.iconmapper.IIconMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IconicDSGrid<T> extends DSGrid {
    /**
     * Turns an icon cell's value into an icon whose style becomes the cell's rendered data; it is
     * read when the transformation runs, not when the cells are built.
     */
    IIconMapper iconMapper;
    /**
     * Column identifiers whose cells render as icons; each entry must equal the visible column's
     * getColumnIdentifier exactly, since the lookup uses List.contains.
     */
    String[] iconFieldNameList;

    public IconicDSGrid(boolean treeMode, IGridHandler gridHandler, IDataSource dataSource, String[] iconFieldNameList,
            IIconMapper iconMapper) {
        super(treeMode, gridHandler, dataSource);
        this.iconMapper = iconMapper;
        this.iconFieldNameList = iconFieldNameList;
    }

    @Override
    protected DSGridRow instantiatePlainDSGridRow(IRow curRow) {
        // getCells is overridden so cells always come from initCells, and dblClick calls super
        // before forwarding to the cells; because getCells builds new cells each time, the cells
        // that receive the double-click are fresh instances.
        return new DSGridRow(this, curRow) {
            @Override
            public void dblClick() {
                super.dblClick();
                for (IGridCell cell : getCells()) {
                    cell.dblClick();
                }
            }

            @Override
            public List<IGridCell> getCells() {
                return initCells(getRow());
            }
        };
    }

    @Override
    protected DSGridTreeRowForAllLevels instantiateDSGridTreeRowForAllLevels(ITreeRowForAllLevels curRow) {
        // Same icon-aware wiring for all-levels tree rows, created with null as the parent grid
        // row.
        return new DSGridTreeRowForAllLevels(this, null, curRow) {
            @Override
            public void dblClick() {
                super.dblClick();
                for (IGridCell cell : getCells()) {
                    cell.dblClick();
                }
            }

            @Override
            public List<IGridCell> getCells() {
                return initCells(getRow());
            }
        };
    }

    @Override
    protected DSGridTreeRowForOneLevel instantiateDSGridTreeRowForOneLevel(DSGridTreeRowForOneLevel parentGridRow,
            ITreeRowForOneLevel curRow) {
        return new DSGridTreeRowForOneLevel(this, parentGridRow, curRow) {
            @Override
            public void dblClick() {
                super.dblClick();
                for (IGridCell cell : getCells()) {
                    cell.dblClick();
                }
            }

            @Override
            public List<IGridCell> getCells() {
                return initCells(getRow());
            }

            // Asks the data source for up to count children of this row, starting at offset start,
            // and appends each one to destGridRowList; the child rows get the same getCells and
            // dblClick overrides, but not this loadChildren override.
            @Override
            public void loadChildren(int start, int count, List<DSGridTreeRowForOneLevel> destGridRowList) {
                List<ITreeRowForOneLevel> dataSourceRowList = getGrid().getDataSource().selectOneLevel(getRow(),
                        start, count);
                assert (dataSourceRowList != null) : "dataSourceRowList is null";
                for (ITreeRowForOneLevel curRow : dataSourceRowList) {
                    destGridRowList.add(new DSGridTreeRowForOneLevel(getGrid(), this, curRow) {
                        @Override
                        public void dblClick() {
                            super.dblClick();
                            for (IGridCell cell : getCells()) {
                                cell.dblClick();
                            }
                        }

                        @Override
                        public List<IGridCell> getCells() {
                            return initCells(getRow());
                        }
                    });
                }
                // A short page means the source ran out: with start 0 and count 20, 7 rows
                // returned marks all children loaded, while exactly 20 returned leaves the flag
                // false even if nothing more exists.
                setLoadedAllChildren(dataSourceRowList.size() < count);
            }
        };
    }

    /**
     * Assumes the row's cells come in the same order as getVisibleColumns() and are no more
     * numerous, because cell i is classified by visible column i.
     */
    public List<IGridCell> initCells(final IRow row) {
        List<ICell> originalCells = row.getCells();
        List<IGridCell> gridCells = new ArrayList<IGridCell>();
        for (int i = 0; i < originalCells.size(); i++) {
            Object fieldValue = originalCells.get(i).getObject();
            if (isFieldIconic(getVisibleColumns().get(i).getColumnIdentifier())) {
                // j is a final copy of i, so the anonymous cell can capture the column index for
                // its double-click callback.
                final int j = i;
                final GridCell gridCell = new GridCell(fieldValue, originalCells.get(i).isVisible()) {
                    @Override
                    public void dblClick() {
                        // The general cell handler runs first, then the icon hook receives the
                        // row's backing object and the column identifier.
                        IconicDSGrid.this.onCellDblClick(this);
                        IconicDSGrid.this.onIconicGridCellDblClick(row.getObject(), IconicDSGrid.this.getVisibleColumns().get(j).getColumnIdentifier());
                    }
                };
                // Marks the cell for image presentation; the transformation added next supplies
                // the icon style that replaces the cell's data.
                IMAspectsStore aspectsStore = gridCell.getAspectsStore();
                aspectsStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE), IAspectsStore.AddingMode.SUPPRESS_INCOMPATIBLE);
                aspectsStore.add(new TransformativeAspect(new ITransformation() {
                    @Override
                    public String transform(String initialData) {
                        // initialData is ignored; a visible cell yields the style of the icon
                        // mapped from its value, and a hidden cell always yields the fixed style
                        // name "dradenorHiddenCell".
                        return gridCell.isVisible() ? iconMapper.getIcon(gridCell.getObject()).getStyle() : "dradenorHiddenCell";
                    }
                }), IAspectsStore.AddingMode.SUPPRESS_INCOMPATIBLE);
                gridCells.add(gridCell);
            } else {
                // Non-icon cells keep their raw value and only report double-clicks to the general
                // handler.
                IGridCell gridCell = new GridCell(fieldValue, originalCells.get(i).isVisible()) {
                    @Override
                    public void dblClick() {
                        IconicDSGrid.this.onCellDblClick(this);
                    }
                };
                gridCells.add(gridCell);
            }
        }
        return gridCells;
    }

    /**
     * Does the field display an icon?
     *
     * @param fieldName
     *            name of a field to check
     * @return true if the field is one of the icon fields
     */
    private boolean isFieldIconic(String fieldName) {
        // Wraps the array in a list view on every call, so each cell costs a linear scan of the
        // icon field names.
        return Arrays.asList(iconFieldNameList).contains(fieldName);
    }

    /**
     * Called when an icon cell is double-clicked; does nothing by default
     */
    public void onIconicGridCellDblClick(Object gridRowObject, String fieldName) {
    }
}
