/*
 * Holds string constants that name notification templates. Each classification event (created,
 * class changed, activated, deactivated, canceled, key data changed) has one constant per
 * audience: administrator, responsible and viewer. One more invitation constant targets only the
 * responsible audience. Each value is the constant's name in lower case with a leading capital, so
 * CLASSIFICATION_HAS_BEEN_CREATED_TO_VIEWER holds Classification_has_been_created_to_viewer.
 */
package com.dradenor.suite.modules.cla.notification;

/**
 * Names of the cla notification templates.
 */
public class ClaNotifications {

    /**
     * Code that compares against these constants sees the string value, not the constant name.
     * Renaming a constant therefore leaves behaviour unchanged, while editing a value changes
     * which template it names.
     */
    public static final String CLASSIFICATION_HAS_BEEN_CREATED_TO_ADMINISTRATOR = "Classification_has_been_created_to_administrator";

    public static final String CLASSIFICATION_HAS_BEEN_CREATED_TO_RESPONSIBLE = "Classification_has_been_created_to_responsible";

    public static final String CLASSIFICATION_HAS_BEEN_CREATED_TO_VIEWER = "Classification_has_been_created_to_viewer";

    public static final String CLASSIFICATION_CLASS_HAS_BEEN_CHANGED_TO_ADMINISTRATOR = "Classification_class_has_been_changed_to_administrator";

    public static final String CLASSIFICATION_CLASS_HAS_BEEN_CHANGED_TO_RESPONSIBLE = "Classification_class_has_been_changed_to_responsible";

    public static final String CLASSIFICATION_CLASS_HAS_BEEN_CHANGED_TO_VIEWER = "Classification_class_has_been_changed_to_viewer";
    
    public static final String CLASSIFICATION_HAS_BEEN_ACTIVATED_TO_ADMINISTRATOR = "Classification_has_been_activated_to_administrator";

    public static final String CLASSIFICATION_HAS_BEEN_ACTIVATED_TO_RESPONSIBLE = "Classification_has_been_activated_to_responsible";

    public static final String CLASSIFICATION_HAS_BEEN_ACTIVATED_TO_VIEWER = "Classification_has_been_activated_to_viewer";

    public static final String CLASSIFICATION_HAS_BEEN_DEACTIVATED_TO_ADMINISTRATOR = "Classification_has_been_deactivated_to_administrator";

    public static final String CLASSIFICATION_HAS_BEEN_DEACTIVATED_TO_RESPONSIBLE = "Classification_has_been_deactivated_to_responsible";

    public static final String CLASSIFICATION_HAS_BEEN_DEACTIVATED_TO_VIEWER = "Classification_has_been_deactivated_to_viewer";
    
    public static final String CLASSIFICATION_HAS_BEEN_CANCELED_TO_ADMINISTRATOR = "Classification_has_been_canceled_to_administrator";

    public static final String CLASSIFICATION_HAS_BEEN_CANCELED_TO_RESPONSIBLE = "Classification_has_been_canceled_to_responsible";

    public static final String CLASSIFICATION_HAS_BEEN_CANCELED_TO_VIEWER = "Classification_has_been_canceled_to_viewer";
    
    public static final String CLASSIFICATION_KEY_DATA_HAS_BEEN_CHANGED_TO_ADMINISTRATOR = "Classification_key_data_has_been_changed_to_administrator";

    public static final String CLASSIFICATION_KEY_DATA_HAS_BEEN_CHANGED_TO_RESPONSIBLE = "Classification_key_data_has_been_changed_to_responsible";

    public static final String CLASSIFICATION_KEY_DATA_HAS_BEEN_CHANGED_TO_VIEWER = "Classification_key_data_has_been_changed_to_viewer";
    
    /**
     * This is the only constant without administrator and viewer counterparts.
     */
    public static final String INVITATION_TO_COMPLETE_FAILED_AUTO_INITIATE_TO_RESPONSIBLE = "Invitation_to_complete_failed_auto_initiate_to_responsible";
}
