/*
 * A marker contract for a select control that can be opened, adding nothing to the select contract
 * with its two type parameters.
 */
package com.dradenor.suite.view.controls.select.openable;

import com.dradenor.suite.view.controls.select.CSelect;

public interface COpenableSelect<MO extends Object, SV extends Object> extends CSelect<MO, SV> {
}
