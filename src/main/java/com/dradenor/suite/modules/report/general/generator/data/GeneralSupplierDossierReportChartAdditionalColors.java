/*
 * Copies the library's default chart paint array into a Color array once, when the class loads.
 */
package com.dradenor.suite.modules.report.general.generator.data;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.ChartColor;

/**
 * A simple constant class
 * <p/>
 */
public class GeneralSupplierDossierReportChartAdditionalColors {
    
    private static Color[] colors;

    static {
        Paint[] paints = ChartColor.createDefaultPaintArray(); 

        colors = new Color[paints.length]; 

        for(int i = 0; i < colors.length; i++){
            colors[i] = (Color)paints[i]; 
        }        
    }

    /**
     * Returns the shared array itself, so a change made by one caller is seen by every later
     * caller.
     */
    public static Color[] colors(){
        return colors; 
    }
}
