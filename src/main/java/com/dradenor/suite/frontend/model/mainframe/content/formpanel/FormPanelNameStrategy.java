package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

/**
 * Derives form panel names from entity names, e.g. DTO_ACM_AccessGroup gives
 * DTO_ACM_AccessGroupFormPanel.
 */
public class FormPanelNameStrategy {
	
	public static final String FORM_PANEL_NAME_POSTFIX = "FormPanel"; 

	/**
	 * 
	 * @param entityName String 
	 * @return String
	 */
	public static String getFormPanelName(String entityName) {
		// Entity: DTO_ACM_AccessGroup
		// FormPanel: DTO_ACM_AccessGroupFormPanel
		return entityName + FORM_PANEL_NAME_POSTFIX;
	}

}
