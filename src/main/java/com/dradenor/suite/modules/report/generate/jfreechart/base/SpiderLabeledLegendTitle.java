/*
 * Legend title that takes item text from the inherited legend label map when it can. The series
 * key is tried first, then the item's own label. If neither is in the map, or the map is null, the
 * original label is kept.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.block.Arrangement;

public class SpiderLabeledLegendTitle extends LabeledLegendTitle {

    public SpiderLabeledLegendTitle(LegendItemSource source) {
        super(source);
    }

    public SpiderLabeledLegendTitle(LegendItemSource source, Arrangement hLayout, Arrangement vLayout) {
        super(source, hLayout, vLayout);
    }

    protected String getLegendItemLabel(LegendItem item) {
        String itemLabel = item.getLabel();
        if (this.getLegendLabels() != null) {
            if (this.getLegendLabels().containsKey(item.getSeriesKey())) {
                // A series-key match takes precedence over a label match, and the mapped value is
                // shown through its toString.
                return (this.getLegendLabels().get(item.getSeriesKey())).toString();
            }

            if (this.getLegendLabels().containsKey(item.getLabel())) {
                return (this.getLegendLabels().get(item.getLabel())).toString();
            }
        }
        return itemLabel;
    }

}
