/*
 * Cell representer for grids. It attaches an AnswerStepCriterionTransformation to cells in the
 * hardfactMin and hardfactMax columns. Cells in any other column get no aspect from this evaluator
 * and keep their default rendering. The choice is made per cell, by exact, case-sensitive
 * comparison of the column identifier.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content;

import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class AnswerStepCriterionCellRepresenter extends CellRepresenter {

    public AnswerStepCriterionCellRepresenter() {
        super(new ICellAspectsEvaluator() {

            @Override
            public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
                if (isMinOrMaxHardFactColumn(analyzableObject)) {
                    targetStore.add(
                            new TransformativeAspect(new AnswerStepCriterionTransformation(analyzableObject)));
                }
            }

            private boolean isMinOrMaxHardFactColumn(final ICellData analyzableObject) {
                String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();

                return columnIdentifier.equals("hardfactMin") || columnIdentifier.equals("hardfactMax");
            }
        });
    }
}
