/*
 * Carries one legend entry for a type's pie chart: the label with its count, the icon key and its
 * image, the slice color and the entry's position in the legend.
 */
package com.dradenor.suite.modules.cla.report.generator.data.detail;

import com.dradenor.suite.modules.cla.report.generator.data.ClaGeneralSupplierDossierReportData_IconUtil;

import java.awt.Color;
import java.io.InputStream;

public class ClaGeneralSupplierDossierReportData_TypeUsedClasses {

    private String cla_class;

    private String cla_class_icon;
    /**
     * Stays 0 until set; the legend builder sets it to the 1-based position of the entry.
     */
    private int cla_class_order;

    /**
     * Holds the paint of the matching pie slice so the legend can show the same color.
     */
    private Color color;

    private ClaGeneralSupplierDossierReportData_IconUtil imageUtil = new ClaGeneralSupplierDossierReportData_IconUtil();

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
     * Looks up the image from the icon key held when called.
     */
    public InputStream getCla_class_icon_Image() {
        return this.imageUtil.getImageClassIcon(this.cla_class_icon);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getCla_class_order() {
        return cla_class_order;
    }

    public void setCla_class_order(int cla_class_order) {
        this.cla_class_order = cla_class_order;
    }
}
