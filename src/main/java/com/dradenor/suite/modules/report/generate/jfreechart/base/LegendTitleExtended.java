/*
 * Works in two phases inside one layout pass. First, arrange computes the width limit from the
 * incoming constraint and stores it, together with the Graphics2D, in fields. Then the base
 * LegendTitle arrangement builds the item blocks through createLegendItemBlock, which wraps each
 * label by calling wrap with those stored values. Because this state lives in fields, labels are
 * wrapped only after arrange has run with a width constraint; before that, or without a width
 * limit, they stay whole.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.block.Arrangement;
import org.jfree.chart.block.Block;
import org.jfree.chart.block.BlockContainer;
import org.jfree.chart.block.LabelBlock;
import org.jfree.chart.block.LengthConstraintType;
import org.jfree.chart.block.RectangleConstraint;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.Range;
import org.jfree.text.G2TextMeasurer;
import org.jfree.text.TextBlock;
import org.jfree.text.TextLine;
import org.jfree.text.TextUtilities;
import org.jfree.ui.Size2D;

/**
 * Legend that takes at most a share of the chart width (but at least a fixed minimum) and wraps
 * each item label into that width, showing at most a given number of lines per item.
 */
public class LegendTitleExtended extends LegendTitle {

    /**
     * No limit by default; passed to TextUtilities.createTextBlock as the line cap for each label.
     */
    private int maximumLinesToDisplay = Integer.MAX_VALUE;
    /**
     * Percent of the available width, 100 by default, so without a call the legend may use the
     * whole width.
     */
    private float maxWidthPercent = 100f;
    /**
     * Floor for the limit, 0 by default; even so, the limit never exceeds the available width.
     */
    private double minFixedWidth;

    /**
     * Width and graphics of the arrangement in progress, which the item labels are wrapped for.
     */
    private double maxWidth = Double.MAX_VALUE;
    /**
     * Transient so that serialization skips the Graphics2D; it keeps the last one passed to
     * arrange.
     */
    private transient Graphics2D graphics;

    public LegendTitleExtended(LegendItemSource source) {
        super(source);
    }

    public LegendTitleExtended(LegendItemSource source, Arrangement hLayout, Arrangement vLayout) {
        super(source, hLayout, vLayout);
    }

    public void setMaximumLinesToDisplay(int maximumLinesToDisplay) {
        this.maximumLinesToDisplay = maximumLinesToDisplay;
    }

    public void setMaxWidthPercent(float maxWidthPercent) {
        this.maxWidthPercent = maxWidthPercent;
    }

    public void setMinFixedWidth(double minFixedWidth) {
        this.minFixedWidth = minFixedWidth;
    }

    @Override
    public Size2D arrange(Graphics2D g2, RectangleConstraint constraint) {
        RectangleConstraint limited = constraint;
        // Reset on every call so that a limit from an earlier arrange does not carry over into an
        // unconstrained one.
        maxWidth = Double.MAX_VALUE;
        if (constraint.getWidthConstraintType() != LengthConstraintType.NONE) {
            // A fixed width is used as is; a range width uses its upper bound.
            double width = constraint.getWidthConstraintType() == LengthConstraintType.FIXED
                    ? constraint.getWidth() : constraint.getWidthRange().getUpperBound();
            // For example, with width 400, 30 percent and a minimum of 150: 400*30/100 = 120,
            // raised to 150, then capped at 400, giving 150. With a minimum of 500 the result is
            // 400.
            maxWidth = Math.min(width, Math.max(width * maxWidthPercent / 100d, minFixedWidth));
            // The legend may end up narrower than maxWidth but never wider; the height part of the
            // constraint is kept.
            limited = constraint.toRangeWidth(new Range(0d, maxWidth));
        }
        // Stored before super.arrange, since the item blocks built during it measure their text
        // with this graphics.
        graphics = g2;
        return super.arrange(g2, limited);
    }

    /**
     * The block of the base legend, with the label text of getLegendItemLabel wrapped.
     */
    @Override
    protected Block createLegendItemBlock(LegendItem item) {
        // Depends on the block layout of the base class: the first child is a container holding
        // the graphic at index 0 and the label at index 1. The casts and indexes assume exactly
        // that.
        BlockContainer result = (BlockContainer) super.createLegendItemBlock(item);
        BlockContainer legendItem = (BlockContainer) result.getBlocks().get(0);
        // The children are copied before clear() empties the container, so the graphic block can
        // be added back.
        List<?> blocks = new ArrayList<Object>(legendItem.getBlocks());
        LabelBlock label = (LabelBlock) blocks.get(1);
        // The font and paint of the base label are reused; only the text changes.
        LabelBlock wrapped = new LabelBlock(wrap(getLegendItemLabel(item), label, item),
                label.getFont(), label.getPaint());
        wrapped.setPadding(getItemLabelPadding());
        legendItem.clear();
        // The graphic goes back on the edge configured for the legend, so its position relative to
        // the label stays the same.
        legendItem.add((Block) blocks.get(0), getLegendItemGraphicEdge());
        legendItem.add(wrapped);
        return result;
    }

    /**
     * The text shown for a legend item.
     */
    protected String getLegendItemLabel(LegendItem item) {
        return item.getLabel();
    }

    /**
     * Inserts line breaks where the text has to wrap to fit the width left for the label in one
     * item; createTextBlock limits how many lines are built.
     */
    private String wrap(String text, LabelBlock label, LegendItem item) {
        // Leaves the text unwrapped when there is no graphics to measure with or when arrange set
        // no width limit.
        if (text == null || graphics == null || maxWidth == Double.MAX_VALUE) {
            return text;
        }
        // The shape's bounding width stands in for the graphic, and an item without a shape takes
        // no room.
        double graphicWidth = item.getShape() == null ? 0d : item.getShape().getBounds2D().getWidth();
        // For example, a limit of 200 leaves 190 after the legend's own insets; subtracting a
        // 10-wide shape and 2 on each side of both the graphic and the label gives 190 - 10 - 4 -
        // 4 = 172 for the text.
        double width = trimToContentWidth(maxWidth) - graphicWidth
                - getLegendItemGraphicPadding().getLeft() - getLegendItemGraphicPadding().getRight()
                - getItemLabelPadding().getLeft() - getItemLabelPadding().getRight();
        // When the graphic and paddings already use up the width, the label is left whole instead
        // of being wrapped to nothing.
        if (width <= 0d) {
            return text;
        }
        TextBlock block = TextUtilities.createTextBlock(text, label.getFont(), label.getPaint(), (float) width,
                maximumLinesToDisplay, new G2TextMeasurer(graphics));
        StringBuilder lines = new StringBuilder();
        // Lines are joined with newline characters, which LabelBlock then draws on separate lines.
        for (Object line : block.getLines()) {
            if (lines.length() > 0) {
                lines.append('\n');
            }
            // Only the first fragment of each line is read, since createTextBlock puts each line's
            // whole text in a single fragment.
            lines.append(((TextLine) line).getFirstTextFragment().getText());
        }
        return lines.toString();
    }
}
