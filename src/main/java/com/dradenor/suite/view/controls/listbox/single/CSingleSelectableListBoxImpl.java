/*
 * Single-selection list box control that hands the fixed Dojo list box type name to its base and
 * wraps a WSingleSelectableListBox, which createWrappedComponent builds; the default id is
 * "control".
 */
package com.dradenor.suite.view.controls.listbox.single;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectableImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CSingleSelectableListBoxImpl<V> extends CSingleSelectableImpl<V, WSingleSelectableListBox<V>> implements CSingleSelectableListBox<V> {

    public CSingleSelectableListBoxImpl(String wicketId) {
        super(wicketId, DojoType.LISTBOX.getName());
    }

    public CSingleSelectableListBoxImpl() {
        this("control");
    }

    @Override
    protected WSingleSelectableListBox<V> createWrappedComponent(String wicketId) {
        return new WSingleSelectableListBox<V>(wicketId);
    }
}
