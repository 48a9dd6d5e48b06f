/*
 * Numeric chart axis whose tick labels can be swapped for text looked up by tick value. The base
 * number axis computes the ticks first. When the flag is on and the name map is non-empty,
 * refreshTicks rebuilds each tick with the mapped text and keeps its position, type, anchors and
 * angle. Both the map and the flag must be set before drawing for any label to change.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.ui.RectangleEdge;

/**
 * Ось для графиков, в которых используются числовые оси, но значения задаются текстовыми надписями.
 *
 */
public class LabeledNumberAxis extends NumberAxis {

    /**
     * Lookups use the tick value boxed as a Double, so only Double keys can match; for example, an
     * Integer key 1 never hits a tick at 1.0. Values are cast to String when read.
     */
    private Map<Comparable, Comparable> numberNames = new HashMap<>();
    private boolean useCustomSettings = false;

    public LabeledNumberAxis() {
        this(null);
    }

    public LabeledNumberAxis(String label) {
        super(label);
    }

    public LabeledNumberAxis(String label, Map<Comparable, Comparable> numberNames) {
        super(label);
        setNumberNames(numberNames);
    }

    public Map<Comparable, Comparable> getNumberNames() {
        return numberNames;
    }

    public void setNumberNames(Map<Comparable, Comparable> numberNames) {
        this.numberNames = numberNames;
    }

    public boolean isUseCustomSettings() {
        return useCustomSettings;
    }

    public void setUseCustomSettings(boolean useCustomSettings) {
        this.useCustomSettings = useCustomSettings;
    }

    @Override
    public List refreshTicks(Graphics2D g2, AxisState state, Rectangle2D dataArea, RectangleEdge edge) {
        List result = super.refreshTicks(g2, state, dataArea, edge);
        if (useCustomSettings && numberNames != null && !numberNames.isEmpty()) {
            List modifiedResult = new ArrayList();
            for (Object aResult : result) {
                NumberTick tick = (NumberTick) aResult;
                if (tick != null) {
                    // A value with no entry gets an empty label, so the tick mark stays but shows
                    // no text. For example, with only 1.0 mapped, the tick at 2.0 is drawn
                    // unlabeled.
                    String labelText = numberNames.get(tick.getValue()) != null ? (String) numberNames.get(tick.getValue()) : "";
                    modifiedResult.add(new NumberTick(tick.getTickType(), tick.getValue(), labelText, tick.getTextAnchor(), tick.getRotationAnchor(), tick.getAngle()));
                }
            }
            return modifiedResult;
        }
        return result;
    }
}
