/*
 * A read-only single-select control for JmsAuditRecord entities, built on the entity single-select
 * base with a new-entity selection modal panel. Every shorter constructor chains down to the
 * three-argument one. Missing arguments are filled with "control" as the wicket id and the name of
 * the single-select dojo type.
 */
package com.dradenor.suite.messaging.audit.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.messaging.audit.domain.JmsAuditRecord;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.select.single.CSingleSelectImpl;

public class JmsAuditRecordSingleSelectImpl
    extends CEntitySingleSelectImpl< JmsAuditRecord, NewEntitySingleSelectionModalPanel< JmsAuditRecord > >
{

    public JmsAuditRecordSingleSelectImpl(String wicketId, String dojoType, String modalPanelBeanName)
    {
        super(wicketId, dojoType, modalPanelBeanName);
    }

    public JmsAuditRecordSingleSelectImpl(String wicketId, String modalPanelBeanName)
    {
        this(wicketId, CSingleSelectImpl.DOJO_TYPE.getName(), modalPanelBeanName);
    }

    public JmsAuditRecordSingleSelectImpl(String modalPanelBeanName)
    {
        this("control", CSingleSelectImpl.DOJO_TYPE.getName(), modalPanelBeanName);
    }

    /**
     * Passes null as the modal panel bean name, so this form gets id "control", the default dojo
     * type and no bean name.
     */
    public JmsAuditRecordSingleSelectImpl()
    {
        this(null);
    }

    @Override
    protected Class getTypeOfSelectableObject()
    {
        // Returns null rather than a class, so no selectable-object type is reported to the base.
        return null;
    }

    @Override
    protected boolean isAutoCompleteSupported()
    {
        return false;
    }

    @Override
    public CControl.ControlState getState()
    {
        // Returns READONLY on every call and ignores any state the base class may hold.
        return CControl.ControlState.READONLY;
    }
}
