/*
 * Supplies classpath image streams for the two marking icons: a static map keyed 1 and 2 holds the
 * resource paths, and each getter opens its entry through this class's resource loader.
 */
package com.dradenor.suite.modules.report.analysis;

import java.io.InputStream;
import java.util.HashMap;

public class CriticalMarkingsIconUtil {

  private static final String GENERAL_SUPPLIER_DOSSIER_QLF_CRITICAL = "/com/dradenor/suite/modules/report/generate/img/warningBig_report.png";
  private static final String GENERAL_SUPPLIER_DOSSIER_QLF_KO       = "/com/dradenor/suite/modules/report/generate/img/stopBig_report.png";

  private static HashMap<Integer, String> icons                     = new HashMap<Integer, String>();

  static{
    icons.put(1, GENERAL_SUPPLIER_DOSSIER_QLF_CRITICAL);
    icons.put(2, GENERAL_SUPPLIER_DOSSIER_QLF_KO);
  }

  public CriticalMarkingsIconUtil(){
  }

  /**
   * Each call opens a new stream that the caller must close; the result is null if the resource is
   * not on the classpath.
   */
  public InputStream getKoIcon(){
    return this.getClass().getResourceAsStream(icons.get(2));
  }

  public InputStream getAttentionIcon(){
    return this.getClass().getResourceAsStream(icons.get(1));
  }

}
