/*
 * Control contract for a multi-select whose values can also be opened, joining both select
 * interfaces over a collection of values.
 */
package com.dradenor.suite.view.controls.select.multi.openable;

import com.dradenor.suite.view.controls.select.multi.CMultiSelect;
import com.dradenor.suite.view.controls.select.openable.COpenableSelect;

import java.util.Collection;

public interface COpenableMultiSelect<V> extends CMultiSelect<V>, COpenableSelect<Collection<V>, V> {

}
