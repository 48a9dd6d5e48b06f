/*
 * Maps rating class icon keys to PNG images on the classpath. A static map, filled once when the
 * class loads, ties each of ten colour keys to an image path and "NONE" to null; getImageClassIcon
 * looks up the key and opens the image.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class EVAGeneralSupplierDossierReportData_IconUtil {

    private static final String GENERAL_SUPPLIER_DOSSIER_EVA_RED_ICON = "/com/dradenor/suite/modules/report/generate/img/eva_red_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_EVA_ORANGE_ICON = "/com/dradenor/suite/modules/report/generate/img/eva_orange_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_EVA_YELLOW_ICON = "/com/dradenor/suite/modules/report/generate/img/eva_yellow_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_EVA_GREEN_ICON = "/com/dradenor/suite/modules/report/generate/img/eva_green_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_EVA_TURQUOISE_ICON = "/com/dradenor/suite/modules/report/generate/img/eva_turquoise_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_EVA_BLUE_ICON = "/com/dradenor/suite/modules/report/generate/img/eva_blue_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_EVA_MAGENTA_ICON = "/com/dradenor/suite/modules/report/generate/img/eva_magenta_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_EVA_PURPLE_ICON = "/com/dradenor/suite/modules/report/generate/img/eva_purple_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_EVA_GREY_ICON = "/com/dradenor/suite/modules/report/generate/img/eva_grey_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_EVA_BLACK_ICON = "/com/dradenor/suite/modules/report/generate/img/eva_black_icon_report.png";
    /**
     * Shared by all instances and not changed after the static block; lookups are exact and
     * case-sensitive, so "red_icon" finds nothing.
     */
    private static Map<String, String> icons = new HashMap<>();

    static {
        // "NONE" is stored with a null path, so it resolves exactly like a missing key: no image.
        icons.put("NONE", null);
        icons.put("RED_ICON", GENERAL_SUPPLIER_DOSSIER_EVA_RED_ICON);
        icons.put("ORANGE_ICON", GENERAL_SUPPLIER_DOSSIER_EVA_ORANGE_ICON);
        icons.put("YELLOW_ICON", GENERAL_SUPPLIER_DOSSIER_EVA_YELLOW_ICON);
        icons.put("GREEN_ICON", GENERAL_SUPPLIER_DOSSIER_EVA_GREEN_ICON);
        icons.put("TURQUOISE_ICON", GENERAL_SUPPLIER_DOSSIER_EVA_TURQUOISE_ICON);
        icons.put("BLUE_ICON", GENERAL_SUPPLIER_DOSSIER_EVA_BLUE_ICON);
        icons.put("MAGENTA_ICON", GENERAL_SUPPLIER_DOSSIER_EVA_MAGENTA_ICON);
        icons.put("PURPLE_ICON", GENERAL_SUPPLIER_DOSSIER_EVA_PURPLE_ICON);
        icons.put("GREY_ICON", GENERAL_SUPPLIER_DOSSIER_EVA_GREY_ICON);
        icons.put("BLACK_ICON", GENERAL_SUPPLIER_DOSSIER_EVA_BLACK_ICON);
    }

    public InputStream getImageClassIcon(String value) {
       // Returns null in three cases: a null value, an unknown key, or "NONE". Example:
       // "GREEN_ICON" yields a stream on the green image, while "NONE" gets null from the map and
       // stops at the next check.
       if(value == null) return null;
       String icon = icons.get(value);

        if(icon == null) return null;

        // A new stream on each call; also null if the path is not found on the classpath.
        return this.getClass().getResourceAsStream(icon);
    }

}
