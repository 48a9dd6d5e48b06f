/*
 * Grid box control that uses the search result box Dojo type and marks its wrapped component with
 * a "gridbox" role attribute. Only the Wicket id can be set, and it defaults to "control".
 */
package com.dradenor.suite.view.controls.box.grid;

import com.dradenor.suite.view.controls.box.CBoxImpl;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;

/**
 * Grid box component implementation. 
 *
 */
public class CGridBoxImpl extends CBoxImpl<GridBox> implements CGridBox {
    public CGridBoxImpl(final String wicketId) {
        super(wicketId, DojoType.SEARCH_RESULT_BOX.getName());
        this.getWrappedComponent().add(new DradenorRoleAttributeWriter("gridbox"));
    }

    public CGridBoxImpl() {
        this("control");
    }
}
