/*
 * Multiple-selection list box control that wraps a WMultipleSelectableListBox, built in
 * createWrappedComponent, and adds a Dojo type attribute to it.
 */
package com.dradenor.suite.view.controls.listbox.multi;

import com.dradenor.suite.view.controls.base.selectable.multiple.CMultipleSelectableImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class CMultipleSelectableListBoxImpl<V> 
    extends CMultipleSelectableImpl<V, WMultipleSelectableListBox<V>> 
    implements CMultipleSelectableListBox<V> {
    
    public CMultipleSelectableListBoxImpl(String wicketId) {
        super(wicketId, null);
        // The type comes from a value holder that is read when the attribute is written. A later
        // change of tree mode therefore changes the emitted type: hierarchical list box in tree
        // mode, plain list box otherwise.
        this.getWrappedComponent().add(new DojoTypeAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return CMultipleSelectableListBoxImpl.this.getWrappedComponent().isTreeMode() ? DojoType.HIERARCHICAL_LISTBOX.getName() : DojoType.LISTBOX.getName();
            }
        }));
    }

    public CMultipleSelectableListBoxImpl() {
        this("control");
    }

    @Override
    protected WMultipleSelectableListBox<V> createWrappedComponent(String wicketId) {
        return new WMultipleSelectableListBox<V>(wicketId);
    }
}
