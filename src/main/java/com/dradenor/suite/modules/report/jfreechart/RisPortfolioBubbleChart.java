/*
 * Draws a portfolio as a bubble chart with one series per PortfolioDetail, so series index i
 * matches the i-th detail in iteration order. generateChart builds the plot in several steps: the
 * axis maxima come from the scorecard or the data, the renderer takes the detail colours, and
 * fillDataset turns each detail into an x value, a y value and a scaled bubble size.
 * updateSeriesPaint then writes the renderer's paint back into any detail that had no colour. The
 * details are iterated in three separate passes, so their collection must keep the same order
 * throughout.
 */
package com.dradenor.suite.modules.report.jfreechart;

import com.dradenor.suite.kernel.util.FontUtil;
import com.dradenor.suite.modules.report.generate.data.PortfolioDetail;
import com.dradenor.suite.modules.report.generate.jfreechart.base.AbstractObsoleteJFreeChart;
import com.dradenor.suite.modules.report.generate.jfreechart.base.LabeledNumberAxis;
import com.dradenor.suite.modules.report.generate.jfreechart.base.OutsideLabeledXYBubbleRenderer;
import com.dradenor.suite.modules.report.generate.jfreechart.base.XYPlotWrapper;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.Collection;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBubbleRenderer;
import org.jfree.data.xy.DefaultXYZDataset;
import org.jfree.ui.TextAnchor;

/**
 * Chart is based on XYChartPlot. Chart type is suite for client presentation of
 * portfolio information.
 *
 */
public class RisPortfolioBubbleChart extends AbstractObsoleteJFreeChart {

    /**
     * Each bubble is clamped between 1.5% of the range axis upper bound and 20% of that bound
     * scaled by size over the maximum bubble size. The 0.2 is also the starting floor in
     * calculateMaxValue.
     */
    private final static double BUBBLE_SIZE_MIN_PART = 0.015,
            BUBBLE_SIZE_MAX_PART = 0.2;
    
    private Collection<PortfolioDetail> portfolioDetails;
    /**
     * Gets one series per detail, keyed by an Integer that counts up from 1 in fillDataset.
     */
    private DefaultXYZDataset dataset = new DefaultXYZDataset();
    private String xLabelAxis;
    private String yLabelAxis;
    private Image backgroundImage;
    Scorecard scorecard;

    private enum EnumAxis {

        xAXIS,
        yAXIS,
        bubbleAXIS
    }

    public RisPortfolioBubbleChart(Collection<PortfolioDetail> portfolioDetails,
            Image backgroundImage,
            Scorecard scorecard) {
        this.portfolioDetails = portfolioDetails;
        this.imageWidth = 340;
        this.imageHeight = 340;
        this.backgroundImage = backgroundImage;
        this.scorecard = scorecard;
    }

    public String getXLabelAxis() {
        return xLabelAxis;
    }

    public void setXLabelAxis(String xLabelAxis) {
        this.xLabelAxis = xLabelAxis;
    }

    public String getYLabelAxis() {
        return yLabelAxis;
    }

    public void setYLabelAxis(String yLabelAxis) {
        this.yLabelAxis = yLabelAxis;
    }

    /**
     * Generate chart container
     */
    public void generateChart() {
        // updateSeriesPaint must run after createChart, because it reads paints from the renderer
        // of the finished plot.
        chart = createChart();
        chart.setBackgroundPaint(Color.WHITE);
        updateSeriesPaint();
    }

    /**
     * Create and preset a value axis.
     *
     * @return value axis
     */
    protected NumberAxis createRangeAxis(String axisName, double maxValue) {
        // Used for both axes, with a fixed range from 0 to maxValue and ticks hidden. FontUtil
        // picks the font from the label text, which is null unless the label setters ran before
        // generateChart.
        LabeledNumberAxis rangeAxis = new LabeledNumberAxis(axisName);
        rangeAxis.setLowerBound(0);
        rangeAxis.setUpperBound(maxValue);
        rangeAxis.setTickLabelsVisible(false);
        rangeAxis.setTickMarksVisible(false);
        rangeAxis.setVisible(true);
        rangeAxis.setLabelFont(FontUtil.detectDefaultReportLabelFontByLabel(rangeAxis.getLabel()));
        return rangeAxis;
    }

    /**
     * XY Bubble renderer
     */
    protected XYBubbleRenderer createXYBubbleRenderer() {

        OutsideLabeledXYBubbleRenderer bubbleRenderer = new OutsideLabeledXYBubbleRenderer(2);
        bubbleRenderer.setBaseOutlinePaint(Color.BLACK);
        bubbleRenderer.setBaseItemLabelFont(new Font("SansSerif", Font.PLAIN, 8));

        // Item labels sit outside the bubble, above it, with the text anchored at its centre-left.
        bubbleRenderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12,
                TextAnchor.CENTER_LEFT));

        int serie = 0;
        if (portfolioDetails != null) {
            for (PortfolioDetail portfDetail : portfolioDetails) {
                if (portfDetail.getColor() != null) {
                    // The series index advances for every detail, so a detail without a colour
                    // keeps the renderer's default paint for its own series.
                    bubbleRenderer.setSeriesPaint(serie, portfDetail.getColor());
                }
                serie++;
            }
        }
        return bubbleRenderer;
    }

    /**
     * Create and preset plot
     *
     * @return plot
     */
    protected XYPlot createXYPlot() {


        // The range axis gets the y maximum and the domain axis the x maximum. The renderer and
        // fillDataset both walk the details in the same order.
        double yMaxValue = calculateMaxValue(EnumAxis.yAXIS);
        double xMaxValue = calculateMaxValue(EnumAxis.xAXIS);

        NumberAxis rangeAxis = createRangeAxis(yLabelAxis, yMaxValue);
        NumberAxis domainAxis = createRangeAxis(xLabelAxis, xMaxValue);

        XYBubbleRenderer renderer = createXYBubbleRenderer();
        fillDataset(rangeAxis, domainAxis);

        XYPlot plot = new XYPlotWrapper(dataset, domainAxis,
                rangeAxis, renderer);
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(false);
        plot.setOutlineVisible(true);
        plot.setOutlinePaint(Color.BLACK);
        plot.setOutlineStroke(new BasicStroke(1f));
        plot.setBackgroundImage(backgroundImage);

        return plot;
    }

    /**
     * Create and preset chart. Chart is based on XYPlot
     *
     * @return chart
     */
    protected JFreeChart createChart() {
        // Sets the static theme that ChartFactory applies to charts it creates. The chart itself
        // has no title and no legend.
        ChartFactory.setChartTheme(StandardChartTheme.createLegacyTheme());
        return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, createXYPlot(), false);
    }

    /**
     * fill dataset object for bubble chart
     */
    protected void fillDataset(NumberAxis rangeAxis, NumberAxis domainAxis) {
        // Without a scorecard or details, the dataset gets no series. calculateMaxBubbleSize
        // relies on this guard because it iterates the details directly.
        if (scorecard == null || portfolioDetails == null) {
            return;
        }
        // Both divisors stay 1, so they leave the values unchanged.
        double ydivisor = 1;
        double zdivisor = 1;
        double xValue,
                yValue,
                zValue;
        Integer ratingId = 1;

        double yMaxValue = calculateMaxValue(EnumAxis.yAXIS);
        // Because the scorecard branches of calculateMaxValue cover only x and y, this value is
        // always the largest detail size (at least 0.2) times 1.1. bubbleMaxValue below is a
        // different bound.
        double bubbleAxisMaxValue = calculateMaxValue(EnumAxis.bubbleAXIS);
        double bubbleMaxValue = calculateMaxBubbleSize();

        for (PortfolioDetail anProfDetail : portfolioDetails) {
            xValue = anProfDetail.getxAxis() == null ? Double.NaN : anProfDetail.getxAxis().doubleValue();
            yValue = anProfDetail.getyAxis() == null ? Double.NaN : anProfDetail.getyAxis().doubleValue();
            zValue = anProfDetail.getBubbleSize() == null ? Double.NaN : anProfDetail.getBubbleSize().doubleValue() / zdivisor;

            zValue = manageBubbleSize(bubbleAxisMaxValue, bubbleMaxValue, zValue, rangeAxis, yMaxValue, ydivisor);

            addValue(ratingId, xValue, yValue, zValue);
            ratingId++;

        }
    }

    /**
     * Converts the size into range-axis units, then clamps it. Example: yMax is 5.5 (likelihood
     * max 5), bubble sizes are 10 and 40 (axis max 44), and the index max is 100. Size 40 gives
     * 40·5.5/44 = 5.0, capped at 5.5·(40·0.2/100) = 0.44. Size 10 gives 1.25, capped at 0.11,
     * which is still above the floor of 5.5·0.015 = 0.0825. The floor is checked last, so it wins
     * over the cap.
     */
    private double manageBubbleSize(double bubbleAxisMaxValue, double bubbleMaxValue, double bubbleSize, NumberAxis numberAxis, double maxAxisValue, double axisDivisor) {
        if (Double.isNaN(bubbleSize)) {
            return bubbleSize;
        }
        double newBubbleSize = bubbleSize;
        if (!Double.isNaN(newBubbleSize)) {
            newBubbleSize = newBubbleSize / axisDivisor * maxAxisValue / bubbleAxisMaxValue;
            double proportion = (bubbleSize * BUBBLE_SIZE_MAX_PART) / bubbleMaxValue;
            if (newBubbleSize > numberAxis.getUpperBound() * proportion) {
                newBubbleSize = numberAxis.getUpperBound() * proportion;
            }
            if (newBubbleSize < (numberAxis.getUpperBound() * BUBBLE_SIZE_MIN_PART)) {
                newBubbleSize = numberAxis.getUpperBound() * BUBBLE_SIZE_MIN_PART;
            }
        }
        return newBubbleSize;
    }

    private void addValue(Comparable series, double xValue, double yValue, double zValue) {
        // Items missing any coordinate or size are added as an empty series instead of being
        // plotted as NaN, so series indices stay aligned with detail positions.
        if (Double.isNaN(xValue) || Double.isNaN(yValue) || Double.isNaN(zValue)) {
            dataset.addSeries(series, new double[3][0]);
            return;
        }
        // Row 0 holds x, row 1 holds y and row 2 holds the bubble size, with a single item per
        // series.
        double[][] values = new double[3][1];
        values[0][0] = xValue;
        values[1][0] = yValue;
        values[2][0] = zValue;
        dataset.addSeries(series, values);
    }

    /**
     * For x and y, uses the scorecard's impact and likelihood maxima when present. Otherwise it
     * takes the largest detail value, but no less than 0.2. It then adds 10% headroom: an impact
     * max of 5 gives 5.5, sizes 10 and 40 give 44, and no values give 0.22.
     */
    private double calculateMaxValue(EnumAxis axis) {
        double maxValue = BUBBLE_SIZE_MAX_PART;
        if (scorecard != null && axis.equals(EnumAxis.xAXIS) && scorecard.getImpactMax() != null) {
            maxValue = scorecard.getImpactMax().doubleValue();
        } else if (scorecard != null && axis.equals(EnumAxis.yAXIS) && scorecard.getLikelihoodMax() != null) {
            maxValue = scorecard.getLikelihoodMax().doubleValue();
        } else if (portfolioDetails != null) {
            for (PortfolioDetail detail : portfolioDetails) {
                switch (axis) {
                    case xAXIS:
                        if (detail.getxAxis() != null && detail.getxAxis().doubleValue() > maxValue) {
                            maxValue = detail.getxAxis().doubleValue();
                        }
                        break;
                    case yAXIS:
                        if (detail.getyAxis() != null && detail.getyAxis().doubleValue() > maxValue) {
                            maxValue = detail.getyAxis().doubleValue();
                        }
                        break;
                    case bubbleAXIS:
                        if (detail.getBubbleSize() != null && detail.getBubbleSize().doubleValue() > maxValue) {
                            maxValue = detail.getBubbleSize().doubleValue();
                        }
                        break;
                }
            }
        }
        maxValue *= 1.1;
        return maxValue;
    }

    /**
     * Each detail without a colour receives the paint the renderer looks up for its series index,
     * so anyone reading the details later sees the colours actually drawn. The details are changed
     * in place.
     */
    private void updateSeriesPaint() {
        if (chart != null) {
            XYPlot plot = chart.getXYPlot();
            if (plot != null) {
                int i = 0;
                if (portfolioDetails != null) {
                    for (PortfolioDetail detail : portfolioDetails) {
                        if (detail.getColor() == null) {
                            detail.setColor(
                                    (Color) ((XYBubbleRenderer) plot.getRenderer()).lookupSeriesPaint(i));
                        }
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Returns the scorecard's index maximum when it is positive. Otherwise it returns the largest
     * detail bubble size with no headroom, or 0 when no size is positive.
     */
    private double calculateMaxBubbleSize() {
        double maxValue = 0;
        if (scorecard != null && scorecard.getIndexMax() != null && scorecard.getIndexMax().doubleValue() > 0) {
            maxValue = scorecard.getIndexMax().doubleValue();
        } else {
            for (PortfolioDetail detail : portfolioDetails) {
                if (detail.getBubbleSize() != null && detail.getBubbleSize().doubleValue() > maxValue) {
                    maxValue = detail.getBubbleSize().doubleValue();
                }
            }
        }
        return maxValue;
    }
}
