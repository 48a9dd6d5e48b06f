package com.dradenor.suite.view.controls.listbox.single;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;
import com.dradenor.suite.view.controls.listbox.CListBox;

/**
 * This is the marker interface ListBox-typed SelectableSingle control 
 */
public interface CSingleSelectableListBox<V> extends CSingleSelectable<V>, CListBox<V> {
}
