package com.dradenor.suite.view.controls.listbox;

/**
 * This is the marker interface ListBox-typed control 
 */
public interface CListBox<V> {
}
