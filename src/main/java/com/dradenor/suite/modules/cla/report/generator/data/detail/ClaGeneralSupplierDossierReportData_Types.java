/*
 * Groups the classification rows of one type and draws a pie chart for them. Setting the rows
 * builds and renders the chart at once, and the chart then supplies both the image and the class
 * list from which processChartLegend builds the legend entries. Because the chart only exists
 * after setRecords, calling getChartImage or processChartLegend first throws a
 * NullPointerException.
 */
package com.dradenor.suite.modules.cla.report.generator.data.detail;

import com.dradenor.suite.modules.cla.report.generate.jfreechart.ClaSupplierDossierClassificationsPieChart;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.plot.PiePlot;

public class ClaGeneralSupplierDossierReportData_Types {
    private String cla_type;

    /**
     * Pixel size handed to the chart when setRecords builds it, so the image is 460 by 320.
     */
    private int chartImageWidth = 460;
    private int chartImageHeight = 320;

    private List<ClaGeneralSupplierDossierReportData_TypeClassifications> records = new ArrayList<ClaGeneralSupplierDossierReportData_TypeClassifications>();

    private List<ClaGeneralSupplierDossierReportData_TypeUsedClasses> records_classes = new ArrayList<ClaGeneralSupplierDossierReportData_TypeUsedClasses>();

    /**
     * Seven fixed slice colors passed to every chart this object builds.
     */
    private Color[] colors;

    private ClaSupplierDossierClassificationsPieChart chart;

    public ClaGeneralSupplierDossierReportData_Types () {
        colors = new Color[7];
        colors[0] = new Color(255, 153, 204);
        colors[1] = new Color(255, 204, 153);
        colors[2] = new Color(255, 255, 153);
        colors[3] = new Color(204, 255, 204);
        colors[4] = new Color(204, 255, 255);
        colors[5] = new Color(153, 204, 255);
        colors[6] = new Color(204, 153, 255);
    }

    public String getCla_type() {
        return cla_type;
    }

    public void setCla_type(String cla_type) {
        this.cla_type = cla_type;
    }

    public List<ClaGeneralSupplierDossierReportData_TypeClassifications> getRecords() {
        return records;
    }

    /**
     * Each call replaces the rows and builds, configures and renders a new chart from the given
     * list; colors and size must be set on the chart before generateChart runs.
     */
    public void setRecords(List<ClaGeneralSupplierDossierReportData_TypeClassifications> records) {
        this.records = records;

        chart = new ClaSupplierDossierClassificationsPieChart();
        chart.setColors(colors);
        chart.setChartDataCollection(records);
        chart.setImageHeight(this.chartImageHeight);
        chart.setImageWidth(this.chartImageWidth);
        chart.generateChart();
    }

    /**
     * Returns the image from the last chart built by setRecords.
     */
    public Image getChartImage() {
        return chart.getBufferedImage();
    }

    public List<ClaGeneralSupplierDossierReportData_TypeUsedClasses> getRecords_classes() {
        return records_classes;
    }

    /**
     * Rebuilds the legend from scratch on each call, so calling it twice leaves no duplicate
     * entries; the assert runs only when assertions are enabled.
     */
    public void processChartLegend() {
        assert records != null;

        records_classes = new ArrayList<>();

        List<ClaClassReportInfo> claClassReportInfoList = chart.getClassReportInfoList();
        PiePlot plot = (PiePlot) chart.getChart().getPlot();

        int order = 1;

        for (ClaClassReportInfo classReportInfo : claClassReportInfoList) {
            ClaGeneralSupplierDossierReportData_TypeUsedClasses typeUsedClassesRecord = new ClaGeneralSupplierDossierReportData_TypeUsedClasses();

            // Uses the same "name (count)" format as getClass_chartName.
            typeUsedClassesRecord.setCla_class(classReportInfo.getClass_name() + " (" + classReportInfo.getClass_number() + ")");
            typeUsedClassesRecord.setCla_class_icon(classReportInfo.getClass_icon());
            // The slice is found by the chart label, so the label here and the chart's section
            // keys must match; getSectionPaint returns null for an unknown key, and a paint that
            // is not a Color fails the cast.
            typeUsedClassesRecord.setColor((Color) plot.getSectionPaint(classReportInfo.getClass_chartName()));
            // The position follows the order of the chart's class list, starting at 1.
            typeUsedClassesRecord.setCla_class_order(order);

            this.records_classes.add(typeUsedClassesRecord);
            order++;
        }
    }
}
