/*
 * Holds one scorecard for the dossier: its name, its rating rows, and a bar chart image built from
 * evaluation details. setChartDataCollection builds and renders an EVASupplierDossierBarChart at
 * once with a fixed size and colours. getChartImage then returns that chart's image, so it must be
 * called after setChartDataCollection.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.report.generate.jfreechart.EVASupplierDossierBarChart;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EVAGeneralSupplierDossierReportData_Scorecards {

    private String scorecardName;
    private List<EVAGeneralSupplierDossierReportDataScorecardRatings> scorecardRatings = new ArrayList<>();
    private static final int IMAGE_WIDTH = 460;
    private static final int IMAGE_HEIGHT = 320;
    private EVASupplierDossierBarChart chart;

    /**
     * Seven fixed colours handed to every chart this instance builds.
     */
    private Color colors[] = {
            new Color(255, 153, 204),
            new Color(255, 204, 153),
            new Color(255, 255, 153),
            new Color(204, 255, 204),
            new Color(204, 255, 255),
            new Color(153, 204, 255),
            new Color(204, 153, 255)
    };

    public String getScorecardName()
    {
        return scorecardName;
    }

    public void setScorecardName(String scorecardName)
    {
        this.scorecardName = scorecardName;
    }

    /**
     * Each call discards any earlier chart and renders a new one from the given details, sized 460
     * wide by 320 high.
     */
    public void setChartDataCollection(Collection<EVAGeneralSupplierDossierDetail> chartDataCollection) {

        chart = new EVASupplierDossierBarChart();
        chart.setColors(colors);
        chart.setChartDataCollection(chartDataCollection);
        chart.setImageHeight(IMAGE_HEIGHT);
        chart.setImageWidth(IMAGE_WIDTH);

        chart.generateChart();
    }

    public List<EVAGeneralSupplierDossierReportDataScorecardRatings> getScorecardRatings()
    {
        return scorecardRatings;
    }

    public void setScorecardRatings(List<EVAGeneralSupplierDossierReportDataScorecardRatings> scorecardRatings)
    {
        this.scorecardRatings = scorecardRatings;
    }

    /**
     * chart stays null until setChartDataCollection runs, so calling this first throws
     * NullPointerException.
     */
    public Image getChartImage() {
        return chart.getBufferedImage();
    }
}
