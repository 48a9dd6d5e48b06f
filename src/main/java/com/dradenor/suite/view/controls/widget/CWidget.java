/*
 * Control-model interface binding a CMControl to an IWidget model type.
 */
package com.dradenor.suite.view.controls.widget;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.components.widget.IWidget;

public interface CWidget<W extends IWidget> extends CMControl<W> {
}
