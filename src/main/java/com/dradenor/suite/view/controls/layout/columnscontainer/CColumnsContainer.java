/*
 * Contract for a container whose children are columns, with no members beyond the auto-controls
 * container ones.
 */
package com.dradenor.suite.view.controls.layout.columnscontainer;

import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.column.CColumn;

public interface CColumnsContainer<C extends CColumn> extends CAutoControlsContainer<C> {
}
