/*
 * A form panel for basic entities in the JMS audit screens that keeps the standard entity form
 * behaviour but hides the save-new-version button.
 */
package com.dradenor.suite.messaging.audit.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.BasicEntity;

public class JmsAuditRecordFormPanel< AR extends BasicEntity > extends NewBasicEntityFormPanel< AR >
{
    @Override
    protected boolean isSaveNewVersionButtonVisible()
    {
        return false;
    }
}
