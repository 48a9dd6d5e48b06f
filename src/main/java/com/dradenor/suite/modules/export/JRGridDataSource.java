/*
 * Feeds grid rows to JasperReports as a rewindable data source. On the first next() call it
 * refreshes the grid and flattens its row tree depth first into a list of wrappers that record
 * each row's nesting level. next() then walks that list and advances the current row, while
 * moveFirst restarts the walk over the same list without refreshing. getFieldValue maps a report
 * field name to a header item and renders that cell of the current row as a string, applying the
 * grid's representers and aspects. Values in the first column are indented by nesting depth.
 */
package com.dradenor.suite.modules.export;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.IIconTextComponent;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.view.VCellImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

public class JRGridDataSource implements JRRewindableDataSource {

    private IMGrid exportGrid;
    /**
     * Null until the first call to next() or moveFirst.
     */
    private Iterator<GridRowWrapper> iterator = null;
    private List<GridRowWrapper> gridRowWrappers = new ArrayList<GridRowWrapper>();
    /**
     * Set by next(); getFieldValue needs a prior next() that returned true, because getCellData
     * reads this row without a null check.
     */
    private GridRowWrapper currentGridRow = null;
    /**
     * Makes the grid refresh and flatten only once, on the first next(), and not on each rewind.
     */
    private boolean initialized = false;

    public JRGridDataSource(IMGrid grid) {
        Preconditions.checkNotNull(grid);
        this.exportGrid = grid;
    }

    @Override
    public boolean next() throws JRException {
        if (!initialized) {
            initData();
            initialized = true;
        }
        boolean hasNext = false;
        if (iterator != null) {
            hasNext = iterator.hasNext();
            if (hasNext) {
                currentGridRow = iterator.next();
            }
        }
        return hasNext;
    }

    @Override
    public Object getFieldValue(JRField jrField) throws JRException {
        // Field names are header item ids, as set when the columns were built; an unknown name
        // yields null rather than an error.
        IHeaderItem headerItem = exportGrid.getHeaderItem(jrField.getName());
        if (headerItem != null) {
            return getCellData(headerItem);
        }
        return null;
    }

    @Override
    public void moveFirst() throws JRException {
        iterator = gridRowWrappers.iterator();
    }

    private boolean initData() {
        // Cleared first so that a repeated call does not duplicate rows.
        gridRowWrappers.clear();
        exportGrid.refresh();
        initData(exportGrid.getRows(), 0);
        iterator = gridRowWrappers.iterator();
        return !gridRowWrappers.isEmpty();
    }

    /**
     * Depth first, with each parent before its children. Example: A with children B and C,
     * followed by D, gives A(0), B(1), C(1), D(0).
     */
    private void initData(List<? extends IGridRow> gridRows, int level) {
        if (gridRows != null) {
            for (IGridRow row : gridRows) {
                gridRowWrappers.add(new GridRowWrapper(row, level));
                if (row.hasChildren()) {
                    initData(row.getChildren(), level + 1);
                }
            }
        }
    }

    /**
     * Prefixes SPACE_COUNT spaces per level, so at level 2 "Item" becomes four spaces followed by
     * "Item". Null values, empty text and top-level rows are returned unchanged.
     */
    private String addSpaces(String val, int level) {
        if (val != null && !val.isEmpty() && level != 0) {
            StringBuffer temp = new StringBuffer();
            level = SPACE_COUNT * level;
            while (level > 0) {
                temp = temp.append(" ");
                level--;
            }
            temp.append(val);
            return temp.toString();
        } else {
            return val;
        }
    }

    private String getCellData(IHeaderItem headerItem) {
        Preconditions.checkNotNull(headerItem);
        GridCellDataExport gridCellDataExport = new GridCellDataExport(exportGrid, currentGridRow.getGridRow(), headerItem);
        VCellImpl cell = new VCellImpl(gridCellDataExport) {
            @Override
            public String getData() {
                // Hidden cells export the hidden-label translation instead of their value.
                if (isVisible()) {
                    String result = getConvertedDataObject();

                    // Enum values shown as images return the converted value and skip the
                    // transformative aspects.
                    if (getCellData().getCell().getObject() instanceof Enum && isPresentmentTypeImageExist(PresentmentTypeAspect.PresentmentType.IMAGE)) {
                        return result;
                    }

                    // Icon-text values become the converted icon, a space and the converted value;
                    // a null value leaves only the icon followed by a space.
                    if ((getCellData().getCell().getObject() instanceof IIconTextComponent) && isPresentmentTypeImageExist(PresentmentTypeAspect.PresentmentType.IMAGE_TEXT)) {
                        IIconTextComponent iconTextComponent = (IIconTextComponent) getCellData().getCell().getObject();
                        String icon = getConvertedDataObject(iconTextComponent.getIcon());
                        String val = "";
                        if (iconTextComponent.getValue() != null) {
                            val = getConvertedDataObject(iconTextComponent.getValue());
                        }
                        return icon + " " + val;
                    }

                    List<TransformativeAspect> transformativeAspects = getAspectsStore().get(TransformativeAspect.class);

                    // Each aspect receives the previous aspect's output, so their order in the
                    // store determines the final text.
                    for (TransformativeAspect transformativeAspect : transformativeAspects) {
                        result = transformativeAspect.getValue().transform(result);
                    }
                    return result;
                } else {
                    return HiddenLabel.getHiddenTranslation();
                }
            }

            // True if any presentment aspect of the cell has the given type.
            private boolean isPresentmentTypeImageExist(PresentmentTypeAspect.PresentmentType presentmentType) {
                List<PresentmentTypeAspect> lst = getAspectsStore().get(PresentmentTypeAspect.class);
                for (PresentmentTypeAspect ptype : lst) {
                    if (presentmentType.equals(ptype.getValue())) {
                        return true;
                    }
                }
                return false;
            }
        };
        // The registry is set and the aspect store re-evaluated before getData, which reads
        // getAspectsStore().
        cell.setRepresentersRegistry(exportGrid.getRepresentersRegistry());
        cell.reevaluateAspectsStore();
        String cellValue = cell.getData();

        // Indentation goes only into the first column; an id missing from the header id list fails
        // with IllegalStateException.
        int columnIndex = exportGrid.getHeaderItemIds().indexOf(headerItem.getId());
        Preconditions.checkState(columnIndex != -1, "column index equals -1");

        if (columnIndex == 0) {
            cellValue = addSpaces(cellValue, currentGridRow.getLevel());
        }

        return cellValue;
    }
    private static final int SPACE_COUNT = 2;

    /**
     * Pairs a row with its nesting depth, which is 0 for top-level rows, as recorded during
     * flattening.
     */
    private static class GridRowWrapper {

        private IGridRow gridRow;
        private int level;

        private GridRowWrapper(IGridRow gridRow, int level) {
            this.gridRow = gridRow;
            this.level = level;
        }

        public IGridRow getGridRow() {
            return gridRow;
        }

        public int getLevel() {
            return level;
        }
    }
}
