/*
 * Single-select control for notification templates that supplies a default modal panel bean name
 * when none is given.
 */
package com.dradenor.suite.modules.notification.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;

public class CNotificationTemplateSingleSelectImpl<NT extends NotificationTemplate> extends
        CEntitySingleSelectImpl<NT, NewEntitySingleSelectionModalPanel<NT>> {

    public CNotificationTemplateSingleSelectImpl() {
        this("notificationTemplateSingleSelectFormModalPanel");
    }

    public CNotificationTemplateSingleSelectImpl(String modalPanelBeanName) {
        super(modalPanelBeanName);

    }

    /**
     * The class is fixed here whatever NT is, so choosing a template subclass as the generic
     * parameter does not change the reported type.
     */
    @Override
    protected Class getTypeOfSelectableObject() {
        return NotificationTemplate.class;
    }

}
