package com.dradenor.suite.modules.notification.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;

/**
 * This class is to manage notification templates on user interface
 *
 *
 * @param <NT>   parametrized type extends NotificationTemplate  
 */
public class NotificationTemplateFormPanel<NT extends NotificationTemplate> extends NewBasicEntityFormPanel<NT> {
    
    /**
     * Holds a form panel name as a plain string, paired with the template panel name kept on the
     * bundle panel.
     */
    private String notificationBundleFormPanel;
    /**
     * Class of the multilanguage string type used with templates of type NT; set by configuration.
     */
    private Class<? extends IMultilanguageString> multilanguageStringClass;

    /**
     * Notification Bundle Form panel
     * Sets notification Bundle Form panel
     * @param notificationBundleFormPanel Notification Bundle Form panel
     */
    public void setNotificationBundleFormPanel(String notificationBundleFormPanel) {
        this.notificationBundleFormPanel = notificationBundleFormPanel;
    }

    /**
     * Notification Bundle Form panel
     * Getter for notification Bundle Form panel
     * @return notification Bundle Form panel
     */
    public String getNotificationBundleFormPanel() {
        return notificationBundleFormPanel;
    }

    /**
     * Multi language string class
     * Getter for multi language string class
     * @return multi language string class
     */
    public Class<? extends IMultilanguageString> getMultilanguageStringClass() {
        return multilanguageStringClass;
    }

    /**
     * Multi language string class
     * Sets multi language string class
     * 
     * @param multilanguageStringClass multi language string class
     */
    public void setMultilanguageStringClass(Class<? extends IMultilanguageString> multilanguageStringClass) {
        this.multilanguageStringClass = multilanguageStringClass;
    }
    
    @Override
    protected boolean isCopyButtonVisible() {
        // Copying is never offered for notification templates.
        return false;
    }
    
}
