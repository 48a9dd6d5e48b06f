/*
 * Holds one SI type for the dossier: its name, its list of SI rows and a bar chart image drawn
 * from detail data. setChartDataCollection must run before getChartImage, because the chart exists
 * only after that call. Each call to it builds a new chart with the same seven colors and a fixed
 * 460 by 320 size.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.report.generate.jfreechart.SISupplierDossierBarChart;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SIGeneralSupplierDossierReportData_Types {

    private String typeName;
    /**
     * Width and height are fixed here and have no setters, so every chart of this type has the
     * same size.
     */
    private int chartImageWidth = 460;
    private int chartImageHeight = 320;

    private List<SIGeneralSupplierDossierReportData_TypeSi> typeSis;
    private SISupplierDossierBarChart chart;
    /**
     * The same seven-color array is handed to each chart built by this object.
     */
    private Color[] colors = new Color[]{
        new Color(255, 153, 204), new Color(255, 204, 153),
        new Color(255, 255, 153), new Color(204, 255, 204),
        new Color(204, 255, 255), new Color(153, 204, 255),
        new Color(204, 153, 255)
    };

    public SIGeneralSupplierDossierReportData_Types() {
        typeSis = new ArrayList<>();
    }

    /**
     * @return the typeName
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @param typeName the typeName to set
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setChartDataCollection(Collection<SIGeneralSupplierDossierDetail> chartDataCollection) {
        // Replaces any earlier chart, so the image always reflects the most recent data
        // collection.
        chart = new SISupplierDossierBarChart();
        chart.setColors(colors);
        chart.setChartDataCollection(chartDataCollection);
        chart.setImageHeight(chartImageHeight);
        chart.setImageWidth(chartImageWidth);
        // Runs only after colors, data and size are all set, so the chart is generated with those
        // settings.
        chart.generateChart();
    }

    /**
     * @return the typeSis
     */
    public List<SIGeneralSupplierDossierReportData_TypeSi> getTypeSis() {
        return typeSis;
    }

    /**
     * @param typeSis the typeSis to set
     */
    public void setTypeSis(List<SIGeneralSupplierDossierReportData_TypeSi> typeSis) {
        this.typeSis = typeSis;
    }

    /**
     * Throws NullPointerException if setChartDataCollection has not been called yet.
     */
    public Image getChartImage() {
        return chart.getBufferedImage();
    }
}
