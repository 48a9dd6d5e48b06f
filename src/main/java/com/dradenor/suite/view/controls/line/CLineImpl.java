/*
 * Line control under DojoType.LINE that wraps a bare WComponent and carries no label.
 * getLabelAttributeName returns null, and setting a label key or a label placement throws
 * UnsupportedException instead of storing anything.
 */
package com.dradenor.suite.view.controls.line;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CLineImpl extends CControlImpl implements CLine {

    public CLineImpl(String wicketID) {
        super(wicketID, DojoType.LINE.getName());
    }

    public CLineImpl() {
        this("control");
    }

    @Override
    protected WComponent createWrappedComponent(String componentId) {
        // The Void type argument means the wrapped component holds no model value.
        return new WComponent<Void>(componentId);
    }

    @Override
    protected String getLabelAttributeName() {
        return null;
    }

    @Override
    public CMControl setLabelKey(String labelKey) {
        throw new UnsupportedException();
    }

    @Override
    public CMControl setLabelPlacement(CControl.LabelPlacement labelPlacement) {
        throw new UnsupportedException();
    }

}
