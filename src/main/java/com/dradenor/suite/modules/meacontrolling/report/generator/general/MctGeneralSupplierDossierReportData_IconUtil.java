/*
 * Maps a schedule status name to one of three traffic-light images and opens that image as a
 * classpath stream. The name-to-path table is static and is filled by the first instance
 * constructed, so lookups go through an instance after the table exists.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.general;

import java.io.InputStream;
import java.util.HashMap;

/**
 * This class is providing the images for the schedule information.
 */
public class MctGeneralSupplierDossierReportData_IconUtil {

    private static final String GENERAL_SUPPLIER_DOSSIER_MEA_TRAFFICLIGHT_GREEN_FILE_NAME =
            "/com/dradenor/suite/modules/meacontrolling/report/generate/img/mea_trafficlight_green_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_MEA_TRAFFICLIGHT_RED_FILE_NAME =
            "/com/dradenor/suite/modules/meacontrolling/report/generate/img/mea_trafficlight_red_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_MEA_TRAFFICLIGHT_YELLOW_FILE_NAME =
            "/com/dradenor/suite/modules/meacontrolling/report/generate/img/mea_trafficlight_yellow_report.png";

    /**
     * Shared by all instances and null until the first constructor runs; later constructors find
     * it set and leave it unchanged.
     */
    private static HashMap<String, String> icons;

    public MctGeneralSupplierDossierReportData_IconUtil() {
        synchronized (this) {
            if (icons == null) {
                icons = new HashMap<String, String>();
                icons.put("OK", GENERAL_SUPPLIER_DOSSIER_MEA_TRAFFICLIGHT_GREEN_FILE_NAME);
                icons.put("WARNING", GENERAL_SUPPLIER_DOSSIER_MEA_TRAFFICLIGHT_YELLOW_FILE_NAME);
                icons.put("ATTENTION", GENERAL_SUPPLIER_DOSSIER_MEA_TRAFFICLIGHT_RED_FILE_NAME);
            }
        }
    }

    public InputStream getImageClassIcon(String name){
        // Only OK, WARNING and ATTENTION are mapped, so any other name, including null, gives a
        // null path from the map before the resource lookup.
        return getClass().getResourceAsStream(icons.get(name));
    }
}
