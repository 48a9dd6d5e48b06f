/*
 * Row-level representer that applies aspects to IRowData, either through a row aspects evaluator
 * or by copying every aspect of a fixed store into the target store.
 */
package com.dradenor.suite.view.model.components.grid.representation.representer;

import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.IRowAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.data.IRowData;

public class RowRepresenter extends Representer<IRowData> {

    public RowRepresenter(IRowAspectsEvaluator evaluator) {
        super(evaluator);
    }

    public RowRepresenter(IAspectsStore store) {
        super(store);
    }
}
