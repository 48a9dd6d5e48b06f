/*
 * A SubBox whose initControlsContainer override is empty, so it adds no controls itself.
 */
package com.dradenor.suite.forks.frontend.forms;

import com.dradenor.suite.view.model.components.subtab.SubBox;

public class StepResultSubBox extends SubBox {

    protected void initControlsContainer() {
    }

}
