/*
 * Connects the hard fact cell evaluator to the generic cell representer, so hard fact grid cells
 * get its date and number formatting.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.representer;

import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class HardfactGridCellRepresenter extends CellRepresenter {
    public HardfactGridCellRepresenter() {
        super(new HardfactCellAspectEvaluator());
    }
}
