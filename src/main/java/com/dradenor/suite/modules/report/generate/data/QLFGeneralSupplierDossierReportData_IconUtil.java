/*
 * Resolves a status code string to a raw classpath stream for a warning or stop image. Only "1"
 * and "2" are mapped; null or any other code yields null.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.io.InputStream;
import java.util.HashMap;

public class QLFGeneralSupplierDossierReportData_IconUtil {
    private static final String GENERAL_SUPPLIER_DOSSIER_QLF_CRITICAL = "/com/dradenor/suite/modules/report/generate/img/warningBig.png";
    private static final String GENERAL_SUPPLIER_DOSSIER_QLF_KO = "/com/dradenor/suite/modules/report/generate/img/stopBig.png";
    
    private static HashMap<String, String> icons = new HashMap<>();
    
    static {
        icons.put("1", GENERAL_SUPPLIER_DOSSIER_QLF_CRITICAL); 
        icons.put("2", GENERAL_SUPPLIER_DOSSIER_QLF_KO); 
    }
    
    /**
     * The caller owns the returned stream and must close it. The result is null if the resource is
     * missing.
     */
    public InputStream getImageClassIcon(String name) {
        if (name == null) return null;
        String path = icons.get(name);
        // Unmapped codes stop here, before any resource lookup.
        if (path == null) return null;
        return this.getClass().getResourceAsStream(path);
    }      
}
