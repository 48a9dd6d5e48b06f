/*
 * Maps class icon names to classpath image paths and opens the matching image as a stream.
 * Creating an instance fills the shared static map with nine fixed names if it is still null, each
 * name pointing to a PNG in the report img folder. getImageClassIcon looks a name up in that map
 * and loads the resource, so lookups work only after at least one instance has been built.
 */
package com.dradenor.suite.modules.cla.report.generator.data;

import java.io.InputStream;
import java.util.HashMap;

/**
*	Icon Util. Returns class icon
*
*/
public class ClaGeneralSupplierDossierReportData_IconUtil {
	
	
	/**
	 * Static, so all instances share one map; it stays null until the first constructor call fills
	 * it.
	 */
	private static HashMap<String,String> icons;
	
	private static final String GENERAL_SUPPLIER_DOSSIER_CLA_NAV_UP_GREEN_FILE_NAME =
		"/com/dradenor/suite/modules/cla/report/generate/img/cla_nav_up_green_icon_report.png";
	
	private static final String GENERAL_SUPPLIER_DOSSIER_CLA_NAV_UP_RIGHT_GREEN_FILE_NAME =
		"/com/dradenor/suite/modules/cla/report/generate/img/cla_nav_up_right_green_icon_report.png";
	
	private static final String GENERAL_SUPPLIER_DOSSIER_CLA_NAV_RIGHT_GREEN_FILE_NAME =
		"/com/dradenor/suite/modules/cla/report/generate/img/cla_nav_right_green_icon_report.png";
	
	private static final String GENERAL_SUPPLIER_DOSSIER_CLA_NAV_UP_RIGHT_YELLOW_FILE_NAME =
		"/com/dradenor/suite/modules/cla/report/generate/img/cla_nav_up_right_yellow_icon_report.png";
	
	private static final String GENERAL_SUPPLIER_DOSSIER_CLA_NAV_RIGHT_YELLOW_FILE_NAME =
		"/com/dradenor/suite/modules/cla/report/generate/img/cla_nav_right_yellow_icon_report.png";
	
	private static final String GENERAL_SUPPLIER_DOSSIER_CLA_NAV_DOWN_RIGHT_YELLOW_FILE_NAME =
		"/com/dradenor/suite/modules/cla/report/generate/img/cla_nav_down_right_yellow_icon_report.png";
	
	private static final String GENERAL_SUPPLIER_DOSSIER_CLA_NAV_RIGHT_RED_FILE_NAME =
		"/com/dradenor/suite/modules/cla/report/generate/img/cla_nav_right_red_icon_report.png";
	
	private static final String GENERAL_SUPPLIER_DOSSIER_CLA_NAV_DOWN_RIGHT_RED_FILE_NAME =
		"/com/dradenor/suite/modules/cla/report/generate/img/cla_nav_down_right_red_icon_report.png";
	
	private static final String GENERAL_SUPPLIER_DOSSIER_CLA_NAV_DOWN_RED_FILE_NAME =
		"/com/dradenor/suite/modules/cla/report/generate/img/cla_nav_down_red_icon_report.png";
	
	public ClaGeneralSupplierDossierReportData_IconUtil() {
		
		synchronized(this) {
			// Only the first instance to find the map null fills it; later instances reuse the
			// existing entries.
			if (icons == null) {
				icons = new HashMap<String,String>();
		
				icons.put("NAV_UP_GREEN",GENERAL_SUPPLIER_DOSSIER_CLA_NAV_UP_GREEN_FILE_NAME);
				icons.put("NAV_UP_RIGHT_GREEN",GENERAL_SUPPLIER_DOSSIER_CLA_NAV_UP_RIGHT_GREEN_FILE_NAME);
				icons.put("NAV_RIGHT_GREEN",GENERAL_SUPPLIER_DOSSIER_CLA_NAV_RIGHT_GREEN_FILE_NAME);
				icons.put("NAV_UP_RIGHT_YELLOW",GENERAL_SUPPLIER_DOSSIER_CLA_NAV_UP_RIGHT_YELLOW_FILE_NAME);
				icons.put("NAV_RIGHT_YELLOW",GENERAL_SUPPLIER_DOSSIER_CLA_NAV_RIGHT_YELLOW_FILE_NAME);
				icons.put("NAV_DOWN_RIGHT_YELLOW",GENERAL_SUPPLIER_DOSSIER_CLA_NAV_DOWN_RIGHT_YELLOW_FILE_NAME);
				icons.put("NAV_RIGHT_RED",GENERAL_SUPPLIER_DOSSIER_CLA_NAV_RIGHT_RED_FILE_NAME);
				icons.put("NAV_DOWN_RIGHT_RED",GENERAL_SUPPLIER_DOSSIER_CLA_NAV_DOWN_RIGHT_RED_FILE_NAME);
				icons.put("NAV_DOWN_RED",GENERAL_SUPPLIER_DOSSIER_CLA_NAV_DOWN_RED_FILE_NAME);
			}
		}
	}
	
	public InputStream getImageClassIcon(String classIconName) {
		
		// Paths begin with a slash, so they resolve from the classpath root. An unknown name makes
		// icons.get return null, and getResourceAsStream throws NullPointerException on a null
		// name. A known name whose file is missing returns null.
		return getClass().getResourceAsStream(icons.get(classIconName));
	}
}
