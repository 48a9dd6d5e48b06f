/*
 * Single-selection dropdown control contract that adds nothing to CSingleSelectable.
 */
package com.dradenor.suite.view.controls.dropdown;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;

public interface CDropDown<V> extends CSingleSelectable<V>
{
}
