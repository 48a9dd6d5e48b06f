package com.dradenor.suite.view.controls.listbox.multi;

import com.dradenor.suite.view.controls.base.selectable.multiple.CMultipleSelectable;
import com.dradenor.suite.view.controls.listbox.CListBox;

/**
 * This is the marker interface ListBox-typed SelectableMultiple control 
 */
public interface CMultipleSelectableListBox<V> extends CMultipleSelectable<V>, CListBox<V> {
}
