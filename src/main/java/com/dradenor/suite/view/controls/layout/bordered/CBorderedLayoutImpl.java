/*
 * Container of CMControl children built under the dojo type name of DojoType.TASK_PANEL; the
 * no-argument constructor gives it the Wicket id "control".
 */
package com.dradenor.suite.view.controls.layout.bordered;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CBorderedLayoutImpl extends CAutoControlsContainerImpl<CMControl> {

    public CBorderedLayoutImpl(String wicketID) {
        super(wicketID, DojoType.TASK_PANEL.getName());
    }

    public CBorderedLayoutImpl() {
        this("control");
    }
}
