/*
 * Marks an auto-arranging controls container as a task layout, adding no members.
 */
package com.dradenor.suite.view.controls.layout.task;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

public interface CTaskLayout<C extends CControl> extends CAutoControlsContainer<C> {
}
