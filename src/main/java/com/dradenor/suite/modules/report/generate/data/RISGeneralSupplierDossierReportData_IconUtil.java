/*
 * Maps each of the three RiskIcon values to a pair of classpath image paths and opens the chosen
 * image as a stream for report rendering. The map is filled once, when the class loads, by the
 * static block. getImageClassIcon then looks up the icon and picks one path from its pair by
 * index. Within each pair, both entries currently name the same image file.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;

import java.io.InputStream;
import java.util.HashMap;

public class RISGeneralSupplierDossierReportData_IconUtil
{

  private static final String GENERAL_SUPPLIER_DOSSIER_RIS_GREEN_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/ris_green_icon_report.png";
  private static final String GENERAL_SUPPLIER_DOSSIER_RIS_RED_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/ris_red_icon_report.png";
  private static final String GENERAL_SUPPLIER_DOSSIER_RIS_YELLOW_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/ris_yellow_icon_report.png";
  private static final String GENERAL_SUPPLIER_DOSSIER_RIS_GREEN_BULLET_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/ris_green_icon_report.png";
  private static final String GENERAL_SUPPLIER_DOSSIER_RIS_RED_BULLET_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/ris_red_icon_report.png";
  private static final String GENERAL_SUPPLIER_DOSSIER_RIS_YELLOW_BULLET_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/ris_yellow_icon_report.png";
  /**
   * Static lookup shared by all instances. For each key, index 0 holds the icon path and index 1
   * the bullet path. It is only written during class initialisation.
   */
  private static HashMap<RiskIcon, String[]> icons = new HashMap<RiskIcon, String[]>();

  // initialisierung der Icon Hashtable beim Laden der Klasse
  static {
    icons.put(RiskIcon.GREEN, new String[] { GENERAL_SUPPLIER_DOSSIER_RIS_GREEN_FILE_NAME, GENERAL_SUPPLIER_DOSSIER_RIS_GREEN_BULLET_FILE_NAME });
    icons.put(RiskIcon.RED, new String[] { GENERAL_SUPPLIER_DOSSIER_RIS_RED_FILE_NAME, GENERAL_SUPPLIER_DOSSIER_RIS_RED_BULLET_FILE_NAME });
    icons.put(RiskIcon.YELLOW, new String[] { GENERAL_SUPPLIER_DOSSIER_RIS_YELLOW_FILE_NAME, GENERAL_SUPPLIER_DOSSIER_RIS_YELLOW_BULLET_FILE_NAME });
  }

  public InputStream getImageClassIcon(IIcon icon, int i) {
    // Returns null when icon is null or is not one of the three mapped keys. Any other value of i
    // outside 0..1 throws ArrayIndexOutOfBoundsException. The leading slash makes
    // getResourceAsStream resolve from the classpath root, and it yields null if the file is
    // absent. The caller must close the returned stream.
    return icon != null && icons.get(icon) != null ? getClass().getResourceAsStream(icons.get(icon)[i]) : null;
  }
}
