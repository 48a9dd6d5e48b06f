/*
 * Marker interface for containers that lay out EVA combo controls, adding nothing to the generic
 * auto-controls container contract.
 */
package com.dradenor.suite.modules.rating.frontend.controls.combo.container;

import com.dradenor.suite.modules.rating.frontend.controls.combo.CEVACombo;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

public interface CEVACombosContainer<C extends CEVACombo> extends CAutoControlsContainer<C> {

}
