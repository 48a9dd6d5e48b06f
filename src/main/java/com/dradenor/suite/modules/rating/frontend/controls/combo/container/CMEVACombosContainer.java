/*
 * Joins the EVA combo container contract and the CM auto-controls container contract, both fixed
 * to CMEVACombo, so one type can be passed to addEVACombosContainer.
 */
package com.dradenor.suite.modules.rating.frontend.controls.combo.container;

import com.dradenor.suite.modules.rating.frontend.controls.combo.CMEVACombo;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public interface CMEVACombosContainer
        extends
        CEVACombosContainer<CMEVACombo>,
        CMAutoControlsContainer<CMEVACombo> {

}
