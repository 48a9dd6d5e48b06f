/*
 * Builds a menu button that raises a grid's row limit by a fixed step each time it runs. The label
 * shows that step, and the grid is named as the component related to success.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.components.common.reference.GridReference;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;

public class AddMoreRowsMenuItem extends ClickableMenuItem {

    public AddMoreRowsMenuItem(final IMGrid targetGrid, final int addingRowsCount) {
        super(new TranslatableLabel("button.morerows").setSubstitutor(new SimpleSubstitutor(String.valueOf(addingRowsCount))), new ICommand() {

            @Override
            public void execute() {
                // The new limit passes through setMaxRowCount, so for AbstractGrid 990 plus 20
                // gives 1000, not 1010.
                targetGrid.setMaxRowCount(targetGrid.getMaxRowCount() + addingRowsCount);
            }
        }, true);
        this.setRelatedComponentsOnSuccess(new GridReference(targetGrid));

    }

}
