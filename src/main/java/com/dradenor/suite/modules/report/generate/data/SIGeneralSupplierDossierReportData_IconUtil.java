/*
 * Turns an icon key such as "RED_ICON" into an image stream read from the classpath. The
 * key-to-path table is static, filled once when the class loads and shared by every instance. A
 * lookup returns null when the key is null, when it is not one of the ten exact upper-case keys
 * (for example "red_icon" finds nothing), or when the resource file cannot be found. Otherwise
 * each call opens a new, independent stream, so two calls with "BLUE_ICON" give two separate
 * streams over the same image.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.io.InputStream;
import java.util.HashMap;

public class SIGeneralSupplierDossierReportData_IconUtil {

    private static final String GENERAL_SUPPLIER_DOSSIER_SI_RED_ICON = "/com/dradenor/suite/modules/report/generate/img/si_red_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_SI_ORANGE_ICON = "/com/dradenor/suite/modules/report/generate/img/si_orange_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_SI_YELLOW_ICON = "/com/dradenor/suite/modules/report/generate/img/si_yellow_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_SI_GREEN_ICON = "/com/dradenor/suite/modules/report/generate/img/si_green_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_SI_TURQUOISE_ICON = "/com/dradenor/suite/modules/report/generate/img/si_turquoise_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_SI_BLUE_ICON = "/com/dradenor/suite/modules/report/generate/img/si_blue_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_SI_MAGENTA_ICON = "/com/dradenor/suite/modules/report/generate/img/si_magenta_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_SI_PURPLE_ICON = "/com/dradenor/suite/modules/report/generate/img/si_purple_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_SI_GREY_ICON = "/com/dradenor/suite/modules/report/generate/img/si_grey_icon_report.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_SI_BLACK_ICON = "/com/dradenor/suite/modules/report/generate/img/si_black_icon_report.png";

    /**
     * Ten entries whose keys are case-sensitive strings ending in "_ICON"; values are absolute
     * classpath paths.
     */
    private static HashMap<String, String> icons;

    static {
        icons = new HashMap<>();
        icons.put("RED_ICON", GENERAL_SUPPLIER_DOSSIER_SI_RED_ICON);
        icons.put("ORANGE_ICON", GENERAL_SUPPLIER_DOSSIER_SI_ORANGE_ICON);
        icons.put("YELLOW_ICON", GENERAL_SUPPLIER_DOSSIER_SI_YELLOW_ICON);
        icons.put("GREEN_ICON", GENERAL_SUPPLIER_DOSSIER_SI_GREEN_ICON);
        icons.put("TURQUOISE_ICON", GENERAL_SUPPLIER_DOSSIER_SI_TURQUOISE_ICON);
        icons.put("BLUE_ICON", GENERAL_SUPPLIER_DOSSIER_SI_BLUE_ICON);
        icons.put("MAGENTA_ICON", GENERAL_SUPPLIER_DOSSIER_SI_MAGENTA_ICON);
        icons.put("PURPLE_ICON", GENERAL_SUPPLIER_DOSSIER_SI_PURPLE_ICON);
        icons.put("GREY_ICON", GENERAL_SUPPLIER_DOSSIER_SI_GREY_ICON);
        icons.put("BLACK_ICON", GENERAL_SUPPLIER_DOSSIER_SI_BLACK_ICON);
    }

    /**
     * SIGeneralSupplierDossierReportData_TypeSi calls this with its si_classIcon value, not with
     * si_ratClass, despite the parameter name.
     */
    public InputStream getImageClassIcon(String ratClass) {
        // A null key and an unknown key both fall through to the null return.
        if ((ratClass != null) && (icons.get(ratClass) != null)) {
            // The leading slash makes the path absolute on the classpath instead of relative to
            // this class's package.
            return this.getClass().getResourceAsStream(icons.get(ratClass));
        }
        return null;
    }
}
