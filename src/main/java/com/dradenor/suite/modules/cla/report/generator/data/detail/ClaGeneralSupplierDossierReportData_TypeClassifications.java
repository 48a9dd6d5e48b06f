/*
 * Carries one classification row for a type section of the supplier dossier report: its class id,
 * title, category, organization, last-update text, result class name and icon key. The icon key is
 * the only input to the image getter, which asks the shared icon utility for the matching picture
 * each time it is read. Each setter stores its value as given, with no checks or conversion, so
 * the report sees exactly what the loader put in.
 */
package com.dradenor.suite.modules.cla.report.generator.data.detail;

import com.dradenor.suite.modules.cla.report.generator.data.ClaGeneralSupplierDossierReportData_IconUtil;

import java.io.InputStream;

public class ClaGeneralSupplierDossierReportData_TypeClassifications {

    private Long cla_class_id;
    private String cla_title;
    private String cla_category;
    private String cla_organization;
    private String cla_lastUpdate;
    private String cla_class;
    private String cla_class_icon;

    
    /**
     * Each row builds its own icon utility when it is created.
     */
    private ClaGeneralSupplierDossierReportData_IconUtil imageUtil = new ClaGeneralSupplierDossierReportData_IconUtil();
    
    public String getCla_title() {
        return cla_title;
    }
    public void setCla_title(String cla_title) {
        this.cla_title = cla_title;
    }
    public String getCla_category() {
        return cla_category;
    }
    public void setCla_category(String cla_category) {
        this.cla_category = cla_category;
    }
    public String getCla_organization() {
        return cla_organization;
    }
    public void setCla_organization(String cla_organization) {
        this.cla_organization = cla_organization;
    }
    public String getCla_lastUpdate() {
        return cla_lastUpdate;
    }
    public void setCla_lastUpdate(String cla_lastUpdate) {
        this.cla_lastUpdate = cla_lastUpdate;
    }
    public Long getCla_class_id() {
        return cla_class_id;
    }
    public void setCla_class_id(Long cla_class_id) {
        this.cla_class_id = cla_class_id;
    }
    public String getCla_class() {
        return cla_class;
    }
    public void setCla_class(String cla_class) {
        this.cla_class = cla_class;
    }
    public String getCla_class_icon() {
        return cla_class_icon;
    }
    public void setCla_class_icon(String cla_class_icon) {
        this.cla_class_icon = cla_class_icon;
    }
    /**
     * Resolves the image from the icon key held at call time, so setting a new key later changes
     * what this returns.
     */
    public InputStream getCla_class_icon_Image() {
        return this.imageUtil.getImageClassIcon(this.cla_class_icon);
    }
}
