/*
 * Builds the filter box control on the shared box base and marks its wrapped component with a
 * "filterbox" role attribute. The shorter constructors fall back to the filter box Dojo type and
 * the Wicket id "control".
 */
package com.dradenor.suite.view.controls.box.filter;

import com.dradenor.suite.view.controls.box.CBoxImpl;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterBox;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;

/**
 * Filter box component implementation. 
 *
 */
public class CFilterBoxImpl extends CBoxImpl<FilterBox> implements CFilterBox {
    public CFilterBoxImpl(final String wicketId, final String dojoType) {
        super(wicketId, dojoType);
        this.getWrappedComponent().add(new DradenorRoleAttributeWriter("filterbox"));
    }

    public CFilterBoxImpl(final String wicketId) {
        this(wicketId, DojoType.FILTER_BOX.getName());
    }

    public CFilterBoxImpl() {
        this("control");
    }
}
