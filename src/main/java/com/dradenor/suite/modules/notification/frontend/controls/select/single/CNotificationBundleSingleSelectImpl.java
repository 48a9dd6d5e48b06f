/*
 * Single-select control for notification bundles that takes its selectable class and info panel
 * name at construction instead of fixing them. The modal panel bean name goes to the superclass,
 * and the two overrides only hand back the stored values.
 */
package com.dradenor.suite.modules.notification.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;

public class CNotificationBundleSingleSelectImpl<NB extends NotificationBundle> extends
        CEntitySingleSelectImpl<NB, NewEntitySingleSelectionModalPanel<NB>>  {
    private Class entityClass;
    private String infoPanelBeanName;

    /**
     * The raw Class is stored without any check against NB, so the caller has to pass the class
     * that matches the generic type.
     */
    public CNotificationBundleSingleSelectImpl(String modalPanelBeanName, String infoPanelBeanName, Class entityClass) {
        super(modalPanelBeanName);

        this.entityClass = entityClass;
        this.infoPanelBeanName = infoPanelBeanName;
    }

    @Override
    public String getInfoButtonFormPanelName() {
        return infoPanelBeanName;
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return entityClass;
    }

}
