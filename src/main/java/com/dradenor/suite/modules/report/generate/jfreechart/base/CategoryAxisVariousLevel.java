/*
 * Adds no behaviour to CategoryAxis; the constructor only passes the axis label on to it.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import org.jfree.chart.axis.CategoryAxis;

/**
 * The category axis that AbstractJFreeChart.createCategoryAxisVariousLevel sets up with the chart
 * fonts; callers style it through the CategoryAxis setters.
 */
public class CategoryAxisVariousLevel extends CategoryAxis {

    public CategoryAxisVariousLevel(String label) {
        super(label);
    }
}
