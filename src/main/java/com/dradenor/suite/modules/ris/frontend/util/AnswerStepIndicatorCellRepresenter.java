/*
 * Grid cell representer that attaches a number-formatting transformation to cells in columns
 * identified "minHardfact" or "maxHardfact". Every other cell receives no aspect from this
 * evaluator.
 */
package com.dradenor.suite.modules.ris.frontend.util;

import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class AnswerStepIndicatorCellRepresenter extends CellRepresenter {

    public AnswerStepIndicatorCellRepresenter() {
        super(new ICellAspectsEvaluator() {

            @Override
            public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                if (isMinOrMaxHardFactColumn(analyzableObject)) {
                    // The transformation gets the same cell data, so it formats the raw cell
                    // object rather than the string the grid passes in.
                    targetStore.add(new TransformativeAspect(new AnswerStepIndicatorTransformation(analyzableObject)));
                }
            }

            private boolean isMinOrMaxHardFactColumn(ICellData analyzableObject) {
                String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
                // The match is exact and case-sensitive. Because the constants come first, a null
                // identifier gives false instead of an exception.
                if ("minHardfact".equals(columnIdentifier) || "maxHardfact".equals(columnIdentifier)) {
                    return true;
                }
                return false;
            }
        });
    }
}
