/*
 * Dropdown control backed by a plain WSingleSelectable. The public constructors default to the
 * DROP_DOWN_SELECT Dojo type and the "control" id.
 */
package com.dradenor.suite.view.controls.dropdown;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectableImpl;
import com.dradenor.suite.view.controls.base.selectable.single.WSingleSelectable;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CDropDownImpl<V> extends CSingleSelectableImpl<V, WSingleSelectable<V>> implements CDropDown<V>
{
    /**
     * Protected so that subclasses can pick a different Dojo widget type while reusing the same
     * wrapped component.
     */
    protected CDropDownImpl(String wicketId, String dojoType)
    {
        super(wicketId, dojoType);
    }

    public CDropDownImpl(String wicketId)
    {
        this(wicketId, DojoType.DROP_DOWN_SELECT.getName());
    }

    public CDropDownImpl()
    {
        this("control");
    }

    @Override
    protected WSingleSelectable<V> createWrappedComponent(String wicketId)
    {
        return new WSingleSelectable<>(wicketId);
    }
}
