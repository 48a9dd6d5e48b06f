/*
 * Builds on LegendTitleExtended by overriding getLegendItemLabel, so the substituted text is the
 * one the base class wraps into the legend width.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import java.util.Map;

import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.block.Arrangement;
import org.jfree.util.SortOrder;

/**
 * Legend whose item texts come from a map keyed by series key (the item's own label where the map
 * has none); shown inverse, the items are listed in reverse order, e.g. from the top of a stack.
 */
public class LabeledLegendTitle extends LegendTitleExtended {

    /**
     * When null, every item keeps its own label.
     */
    private Map<Comparable, Comparable> legendLabels;

    public LabeledLegendTitle(LegendItemSource source) {
        super(source);
    }

    public LabeledLegendTitle(LegendItemSource source, Arrangement hLayout, Arrangement vLayout) {
        super(source, hLayout, vLayout);
    }

    public Map<Comparable, Comparable> getLegendLabels() {
        return legendLabels;
    }

    public void setLegendLabels(Map<Comparable, Comparable> legendLabels) {
        this.legendLabels = legendLabels;
    }

    /**
     * False sets ascending order, which lists items in the order the source delivers them.
     */
    public void setShowInverse(boolean showInverse) {
        setSortOrder(showInverse ? SortOrder.DESCENDING : SortOrder.ASCENDING);
    }

    @Override
    protected String getLegendItemLabel(LegendItem item) {
        // A key mapped to null falls back to the item label just like a missing key. A map value
        // is turned into text with toString, so any Comparable can serve as a label.
        if (legendLabels != null && legendLabels.get(item.getSeriesKey()) != null) {
            return legendLabels.get(item.getSeriesKey()).toString();
        }
        return item.getLabel();
    }
}
