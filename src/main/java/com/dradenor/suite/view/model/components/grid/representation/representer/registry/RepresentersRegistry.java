/*
 * Keeps row and cell representers in two lists in registration order and, for a given grid item,
 * runs only the list that matches its type against one shared target store. add sorts each
 * representer by its concrete class; evaluateRepresentation sets the store's adding mode before
 * any representer writes.
 */
package com.dradenor.suite.view.model.components.grid.representation.representer.registry;

import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.data.IGridData;
import com.dradenor.suite.view.model.components.grid.representation.data.IRowData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.representation.representer.IRepresenter;
import com.dradenor.suite.view.model.components.grid.representation.representer.RowRepresenter;

import java.util.ArrayList;
import java.util.List;

public class RepresentersRegistry implements IMRepresentersRegistry {

    private final List<RowRepresenter> rowRepresenters;
    private final List<CellRepresenter> cellRepresenters;

    public RepresentersRegistry() {
        super();
        rowRepresenters = new ArrayList<RowRepresenter>();
        cellRepresenters = new ArrayList<CellRepresenter>();
    }

    @Override
    public IMRepresentersRegistry add(IRepresenter representer) {
        // A representer that is neither a CellRepresenter nor a RowRepresenter (or a subclass of
        // one) is silently dropped; the same instance added twice runs twice.
        if (representer instanceof CellRepresenter) {
            cellRepresenters.add((CellRepresenter) representer);
        } else if (representer instanceof RowRepresenter) {
            rowRepresenters.add((RowRepresenter) representer);
        }
        return this;
    }

    @Override
    public void evaluateRepresentation(IGridData analyzableObject, IMAspectsStore targetAspectsStore) {
        // The mode is set on every call, before any representer writes, and replaces whatever mode
        // the caller left on the store.
        targetAspectsStore.setAddingMode(IAspectsStore.AddingMode.SUPPRESS_INCOMPATIBLE);
        // The cell check comes first, so an object implementing both ICellData and IRowData is
        // treated only as a cell; other IGridData types get no aspects.
        if (analyzableObject instanceof ICellData) {
            for (CellRepresenter representer : cellRepresenters) {
                representer.applyRepresentation((ICellData) analyzableObject, targetAspectsStore);
            }
        } else if (analyzableObject instanceof IRowData) {
            for (RowRepresenter representer : rowRepresenters) {
                representer.applyRepresentation((IRowData) analyzableObject, targetAspectsStore);
            }
        }
    }
}
