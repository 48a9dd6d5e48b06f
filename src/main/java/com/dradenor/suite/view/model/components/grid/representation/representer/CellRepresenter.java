/*
 * Cell-level representer that applies aspects to ICellData, either through a cell aspects
 * evaluator or by copying every aspect of a fixed store into the target store.
 */
package com.dradenor.suite.view.model.components.grid.representation.representer;

import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;

public class CellRepresenter extends Representer<ICellData> {

    public CellRepresenter(ICellAspectsEvaluator evaluator) {
        super(evaluator);
    }

    public CellRepresenter(IAspectsStore store) {
        super(store);
    }
}
