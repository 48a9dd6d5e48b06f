/*
 * Assigns a colour to each pie slice. The caller's colours come first, then the library's default
 * chart palette, and slices cycle through the joined array by key position.
 */
package com.dradenor.suite.modules.report.general.generate.jfreechart;

import com.dradenor.suite.modules.report.general.generator.data.GeneralSupplierDossierReportChartAdditionalColors;

import java.awt.Color;
import java.util.List;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class GeneralSupplierDossierPieRenderer {

    private Color[] color;


    /**
     * With three caller colours and a palette of n, slots 0 to 2 hold the caller's colours and
     * slots 3 to n+2 hold the defaults.
     */
    public GeneralSupplierDossierPieRenderer(Color[] color) {
        Color[] defaultColors = GeneralSupplierDossierReportChartAdditionalColors.colors();
        this.color = new Color[color.length + defaultColors.length];
        System.arraycopy(color, 0, this.color, 0, color.length);
        for (int i = color.length; i < this.color.length; i++) {
            this.color[i] = defaultColors[i - color.length];
        }
    }

    public void setColor(PiePlot plot, DefaultPieDataset dataset) {
        List<Comparable> keys = dataset.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            // Wraps around, so the key at index length reuses colour 0.
            int aInt = i % color.length;
            plot.setSectionPaint(keys.get(i), color[aInt]);
        }
    }

}
