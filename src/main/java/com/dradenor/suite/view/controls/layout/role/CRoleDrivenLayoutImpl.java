/*
 * Base for layouts whose children each carry a role. Adding with a role attaches a role attribute
 * writer carrying the role's name to the control, then adds the control as usual. Subclasses
 * supply the Dojo type.
 */
package com.dradenor.suite.view.controls.layout.role;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;

public abstract class CRoleDrivenLayoutImpl<R extends IControlRole>
        extends CAutoControlsContainerImpl<CMControl>
        implements CMRoleDrivenLayout<CMControl, R> {

    protected CRoleDrivenLayoutImpl(String wicketId, String dojoType) {
        super(wicketId, dojoType);
    }

    protected CRoleDrivenLayoutImpl(String dojoType) {
        this("control", dojoType);
    }

    @Override
    public CMRoleDrivenLayout<CMControl, R> addControl(CMControl control, R role) {
        // The role's name is read here, so a null role throws. The writer is attached before the
        // control joins the layout.
        ControlUtility.addRenderingBehavior(control, new DradenorRoleAttributeWriter(role.getName()));
        this.addControl(control);
        return this;
    }
}
