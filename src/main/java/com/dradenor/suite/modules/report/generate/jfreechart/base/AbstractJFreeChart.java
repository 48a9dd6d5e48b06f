package com.dradenor.suite.modules.report.generate.jfreechart.base;

import com.dradenor.suite.modules.report.exceptions.JFreeChartException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.LineBorder;
import org.jfree.chart.plot.Plot;
import org.jfree.data.general.Dataset;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * Abstract base class for create and work with (JFreeChart) charts.
 *
 * @param <DS> the generics dataset.
 */
public abstract class AbstractJFreeChart<DS extends Dataset> {

    // Public default value constants.
    /**
     * Default chart background paint.
     */
    public static final Paint DEFAULT_CHART_BACKGROUD_PAINT = Color.WHITE;
    /**
     * Default plot background paint.
     */
    public static final Paint DEFAULT_PLOT_BACKGROUD_PAINT = new GradientPaint(0.0f, 0.0f, new Color(213, 213, 213, 213), 0.0f, 0.0f, Color.WHITE);

    /**
     * Default plot outline paint.
     */
    public static final Paint DEFAULT_PLOT_OUTLINE_PAINT = Color.GRAY;
    /**
     * Default plot gridline paint.
     */
    public static final Paint DEFAULT_PLOT_GRIGLINE_PAINT = Color.WHITE;
    /**
     * Default legend background paint.
     */
    public static final Paint DEFAULT_LEGEND_BACKGROUND_PAINT = Color.WHITE;
    /**
     * Default shadow paint.
     */
    public static final Paint DEFAULT_SHADOW_PAINT = Color.DARK_GRAY;
    /**
     * Default chart title font.
     */
    public static final Font DEFAULT_CHART_TITLE_FONT = new Font("SansSerif", Font.BOLD, 14);
    /**
     * Default legend font.
     */
    public static final Font DEFAULT_LEGEND_FONT = new Font("SansSerif", Font.PLAIN, 10);
    /**
     * Default plot label font.
     */
    public static final Font DEFAULT_PLOT_LABEL_FONT = new Font("SansSerif", Font.PLAIN, 10);
    /**
     * Default axis label font.
     */
    public static final Font DEFAULT_AXIS_LABEL_FONT = new Font("SansSerif", Font.PLAIN, 10);
    /**
     * Default axis tick label font.
     */
    public static final Font DEFAULT_AXIS_TICK_LABEL_FONT = new Font("SansSerif", Font.PLAIN, 10);
    /**
     * Default plot outline stroke.
     */
    public static final Stroke DEFAULT_PLOT_OUTLINE_STROKE = new BasicStroke(1f);
    /**
     * Default padding.
     */
    public static final RectangleInsets DEFAULT_PADDING = new RectangleInsets(1, 1, 1, 1);
    /**
     * Default axis offset.
     */
    public static final RectangleInsets DEFAULT_AXIS_OFFSET = new RectangleInsets(5, 5, 5, 5);
    /**
     * Default chart locale.
     */
    public static final Locale DEFAULT_CHART_LOCALE = Locale.getDefault();

    /**
     * Default axis max value.
     */
    public static final double DEFAULT_AXIS_MAX_VALUE = 1d;

    // Declare private variables.
    /**
     * Dynamic chart title.
     */
    private String chartTitle;
    /**
     * Dynamic chart background paint.
     */
    private Paint chartBackgroundPaint = DEFAULT_CHART_BACKGROUD_PAINT;
    /**
     * Dynamic plot background paint.
     */
    private Paint plotBackgroundPaint = DEFAULT_PLOT_BACKGROUD_PAINT;
    /**
     * Dynamic plot outline paint.
     */
    private Paint plotOutlinePaint = DEFAULT_PLOT_OUTLINE_PAINT;
    /**
     * Dynamic plot gridline paint.
     */
    private Paint plotGridlinePaint = DEFAULT_PLOT_GRIGLINE_PAINT;
    /**
     * Dynamic legend background paint.
     */
    private Paint legendBackgroundPaint = DEFAULT_LEGEND_BACKGROUND_PAINT;
    /**
     * Dynamic shadow paint.
     */
    private Paint shadowPaint = DEFAULT_SHADOW_PAINT;

    /**
     * Dynamic chart title font.
     */
    private Font chartTitleFont = DEFAULT_CHART_TITLE_FONT;
    /**
     * Dynamic legend font.
     */
    private Font legendFont = DEFAULT_LEGEND_FONT;
    /**
     * Dynamic plot label font.
     */
    private Font plotLabelFont = DEFAULT_PLOT_LABEL_FONT;
    /**
     * Dynamic axis label font.
     */
    private Font axisLabelFont = DEFAULT_AXIS_LABEL_FONT;
    /**
     * Dynamic axis tick label font.
     */
    private Font axisTickLabelFont = DEFAULT_AXIS_TICK_LABEL_FONT;

    /**
     * Dynamic plot outline stroke.
     */
    private Stroke plotOutlineStroke = DEFAULT_PLOT_OUTLINE_STROKE;
    /**
     * Dynamic axis offset.
     */
    private RectangleInsets axisOffset = DEFAULT_AXIS_OFFSET;

    /**
     * Dynamic chart locale.
     */
    private Locale chartLocale = DEFAULT_CHART_LOCALE;

    /**
     * Dynamic flag for set standard (in alternative to special) legend.
     */
    private boolean useStandardLegend = false;

    /**
     * The dynamic dataset for support chart.
     */
    private DS dataset = null;

    /**
     * Dynamic chart image width.
     */
    private int imageWidth = 480;
    /**
     * Dynamic chart image height.
     */
    private int imageHeight = 360;
    /**
     * The dynamic chart.
     */
    private JFreeChart chart = null;

    // Sostituisco la legenda standard con una legenda estesa e stretta sulla destra
    protected void addExtendedLegend() {
        // Does nothing until generateChart has run, so calling it earlier leaves the chart
        // untouched.
        if (this.chart == null) {
            return;
        }

        // The extended legend is built over the chart's current plot, so it lists the same items
        // as the legend it replaces.
        LegendTitleExtended legend = new LegendTitleExtended(this.chart.getPlot());
        // At most three lines are shown per legend item, so long series names are cut rather than
        // making the legend taller.
        legend.setMaximumLinesToDisplay(3);                      // Limito a 3 le linee
        // The legend may take at most 20% of the chart width, which keeps it as a narrow column on
        // the right edge.
        legend.setMaxWidthPercent(20f);              // Limito la percentuale di larghezza a 20%, quindi legenda stretta

        // Styling comes from this object's fields, not from the legend being replaced, so changes
        // made to that legend are lost.
        legend.setMargin(DEFAULT_PADDING);
        legend.setFrame(new LineBorder());
        legend.setBackgroundPaint(this.legendBackgroundPaint);
        legend.setItemFont(this.legendFont);

        // Item graphics are anchored at the top so the symbol lines up with the first line of a
        // label that wraps.
        legend.setPosition(RectangleEdge.RIGHT);
        legend.setLegendItemGraphicAnchor(RectangleAnchor.TOP);
        legend.setLegendItemGraphicLocation(RectangleAnchor.TOP);
        legend.setLegendItemGraphicPadding(new RectangleInsets(5, 2, 2, 2));

        // The old legend is removed first so the chart ends up with exactly one legend.
        this.chart.removeLegend();
        this.chart.addLegend(legend);
    }

    /**
     * Renders the whole image into memory at imageWidth x imageHeight (480 x 360 by default) and
     * returns a stream over those bytes. The chart must have been generated first.
     */
    public InputStream getInputStream() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ChartUtilities.writeChartAsJPEG(baos, this.chart, this.imageWidth, this.imageHeight);
        } catch (IOException ex) {
            // I/O failures are rethrown wrapped in the unchecked JFreeChartException, so callers
            // need no try/catch.
            throw new JFreeChartException(ex);
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Writes a JPEG at the current image size. An existing file is overwritten, and failures
     * surface as JFreeChartException.
     */
    public void saveAsJpeg(String filename) {
        File file = new File(filename);
        try {
            ChartUtilities.saveChartAsJPEG(file, this.chart, this.imageWidth, this.imageHeight);
        } catch (IOException ex) {
            throw new JFreeChartException(ex);
        }
    }

    /**
     * Unlike the obsolete base class, there is no null check here, so this fails if generateChart
     * has not been called.
     */
    public Image getBufferedImage() {
        return chart.createBufferedImage(this.imageWidth, this.imageHeight);
    }

    protected abstract Plot createPlot();

    /**
     * Builds the chart from createPlot, which reads the dataset and style fields at this moment.
     * Setters called afterwards have no effect until this runs again.
     */
    public void generateChart() {
        // The final argument asks JFreeChart to create a legend, which the next lines rely on
        // being non-null.
        this.chart = new JFreeChart(getChartTitle(), getChartTitleFont(), createPlot(), true);
        this.chart.setBackgroundPaint(getChartBackgroundPaint());
        this.chart.getLegend().setItemFont(getLegendFont());
        this.chart.getLegend().setPosition(RectangleEdge.RIGHT);

        // The extended legend replaces the default one only after the default has been styled, so
        // the default styling survives only when the standard legend is requested.
        if (!isUseStandardLegend()) {
            addExtendedLegend();
        }
    }

    public JFreeChart getChart() {
        return this.chart;
    }

    /**
     * Return chart (image) width.
     * @return chart (image) width.
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Set chart (image) width.
     *
     * @param imageWidth the chart width to set.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Return chart (image) height.
     * @return chart (image) height.
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Set chart (image) height.
     *
     * @param imageHeight the chart height to set.
     */
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Return the chart title.
     *
     * @return the chart title..
     */
    public String getChartTitle() {
        return this.chartTitle;
    }

    /**
     * Set chart title.
     *
     * @param chartTitle the chart title to set.
     */
    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    /**
     * Return chart background paint.
     *
     * @return the chart background paint.
     */
    public Paint getChartBackgroundPaint() {
        return this.chartBackgroundPaint;
    }

    /**
     * Set chart background paint properties.
     *
     * @param chartBackgroundPaint the chart background paint to set.
     */
    public void setChartBackgroundPaint(Paint chartBackgroundPaint) {
        if (chartBackgroundPaint == null)
            throw new IllegalArgumentException("Null 'chartBackgroundPaint' argument.");
        this.chartBackgroundPaint = chartBackgroundPaint;
    }

    /**
     * Return plot background paint.
     *
     * @return the plot background paint.
     */
    public Paint getPlotBackgroundPaint() {
        return this.plotBackgroundPaint;
    }

    /**
     * Set plot background paint properties.
     *
     * @param plotBackgroundPaint the plot background paint to set.
     */
    public void setPlotBackgroundPaint(Paint plotBackgroundPaint) {
        if (plotBackgroundPaint == null)
            throw new IllegalArgumentException("Null 'plotBackgroundPaint' argument.");
        this.plotBackgroundPaint = plotBackgroundPaint;
    }

    /**
     * Return plot outline paint.
     *
     * @return the plot outline paint.
     */
    public Paint getPlotOutlinePaint() {
        return this.plotOutlinePaint;
    }

    /**
     * Set plot outline paint properties.
     *
     * @param plotOutlinePaint the plot outline paint to set.
     */
    public void setPlotOutlinePaint(Paint plotOutlinePaint) {
        if (plotOutlinePaint == null)
            throw new IllegalArgumentException("Null 'plotOutlinePaint' argument.");
        this.plotOutlinePaint = plotOutlinePaint;
    }

    /**
     * Return plot gridline paint.
     *
     * @return the plot gridline paint.
     */
    public Paint getPlotGridlinePaint() {
        return this.plotGridlinePaint;
    }

    /**
     * Set plot gridline paint properties.
     *
     * @param plotGridlinePaint the plot gridline paint to set.
     */
    public void setPlotGridlinePaint(Paint plotGridlinePaint) {
        if (plotGridlinePaint == null)
            throw new IllegalArgumentException("Null 'plotGridlinePaint' argument.");
        this.plotGridlinePaint = plotGridlinePaint;
    }

    /**
     * Return legend background paint.
     *
     * @return the legend background paint.
     */
    public Paint getLegendBackgroundPaint() {
        return this.legendBackgroundPaint;
    }

    /**
     * Set legend background paint properties.
     *
     * @param legendBackgroundPaint the legend background paint to set.
     */
    public void setLegendBackgroundPaint(Paint legendBackgroundPaint) {
        if (legendBackgroundPaint == null)
            throw new IllegalArgumentException("Null 'legendBackgroundPaint' argument.");
        this.legendBackgroundPaint = legendBackgroundPaint;
    }

    /**
     * Return shadow paint.
     *
     * @return the shadow paint.
     */
    public Paint getShadowPaint() {
        return this.shadowPaint;
    }

    /**
     * Set shadow paint properties.
     *
     * @param shadowPaint the shadow paint to set.
     */
    public void setShadowPaint(Paint shadowPaint) {
        if (shadowPaint == null)
            throw new IllegalArgumentException("Null 'shadowPaint' argument.");
        this.shadowPaint = shadowPaint;
    }

    /**
     * Return chart title font.
     *
     * @return the chart title font.
     */
    public Font getChartTitleFont() {
        return this.chartTitleFont;
    }

    /**
     * Set chart title font properties.
     *
     * @param chartTitleFont the chart title font to set.
     */
    public void setChartTitleFont(Font chartTitleFont) {
        if (chartTitleFont == null)
            throw new IllegalArgumentException("Null 'chartTitleFont' argument.");
        this.chartTitleFont = chartTitleFont;
    }

    /**
     * Return legend font.
     *
     * @return the legend font.
     */
    public Font getLegendFont() {
        return this.legendFont;
    }

    /**
     * Set legend font properties.
     *
     * @param legendFont the legend font to set.
     */
    public void setLegendFont(Font legendFont) {
        if (legendFont == null)
            throw new IllegalArgumentException("Null 'legendFont' argument.");
        this.legendFont = legendFont;
    }

    /**
     * Return plot label font.
     *
     * @return the plot label font.
     */
    public Font getPlotLabelFont() {
        return this.plotLabelFont;
    }

    /**
     * Set plot label font properties.
     *
     * @param plotLabelFont the plot label font to set.
     */
    public void setPlotLabelFont(Font plotLabelFont) {
        if (plotLabelFont == null)
            throw new IllegalArgumentException("Null 'plotLabelFont' argument.");
        this.plotLabelFont = plotLabelFont;
    }

    /**
     * Return axis label font.
     *
     * @return the axis label font.
     */
    public Font getAxisLabelFont() {
        return this.axisLabelFont;
    }

    /**
     * Set axis label font properties.
     *
     * @param axisLabelFont the axis label font to set.
     */
    public void setAxisLabelFont(Font axisLabelFont) {
        if (axisLabelFont == null)
            throw new IllegalArgumentException("Null 'axisLabelFont' argument.");
        this.axisLabelFont = axisLabelFont;
    }

    /**
     * Return axis tick label font.
     *
     * @return the axis tick label font.
     */
    public Font getAxisTickLabelFont() {
        return this.axisTickLabelFont;
    }

    /**
     * Set axis tick label font properties.
     *
     * @param axisTickLabelFont  the axis tick label font to set.
     */
    public void setAxisTickLabelFont(Font axisTickLabelFont) {
        if (axisTickLabelFont == null)
            throw new IllegalArgumentException("Null 'axisTickLabelFont' argument.");
        this.axisTickLabelFont = axisTickLabelFont;
    }

    /**
     * Return plot outline stroke.
     *
     * @return the plot outline stroke.
     */
    public Stroke getPlotOutlineStroke() {
        return this.plotOutlineStroke;
    }

    /**
     * Set plot outline stroke properties.
     *
     * @param plotOutlineStroke the plot outline stroke to set.
     */
    public void setPlotOutlineStroke(Stroke plotOutlineStroke) {
        if (plotOutlineStroke == null)
            throw new IllegalArgumentException("Null 'plotOutlineStroke' argument.");
        this.plotOutlineStroke = plotOutlineStroke;
    }

    /**
     * Return axis offset.
     *
     * @return the axis offset.
     */
    public RectangleInsets getAxisOffset() {
        return this.axisOffset;
    }

    /**
     * Set axis offset properties.
     *
     * @param axisOffset the axis offset to set.
     */
    public void setAxisOffset(RectangleInsets axisOffset) {
        if (axisOffset == null)
            throw new IllegalArgumentException("Null 'axisOffset' argument.");
        this.axisOffset = axisOffset;
    }

    /**
     * Return chart locale.
     *
     * @return the chart locale.
     */
    public Locale getChartLocale() {
        return this.chartLocale;
    }

    /**
     * Set chart locale.
     *
     * @param chartLocale the chart locale to set.
     */
    public void setChartLocale(Locale chartLocale) {
        if (chartLocale == null)
            throw new IllegalArgumentException("Null 'chartLocale' argument.");
        this.chartLocale = chartLocale;
    }

    /**
     * Return the value of the dynamic flag for set standard (in alternative to special) legend.
     *
     * @return the value of the dynamic flag for set standard (in alternative to special) legend.
     */
    public boolean isUseStandardLegend() {
        return this.useStandardLegend;
    }

    /**
     * Set the value of the Is dynamic flag for set standard (in alternative to special) legend.
     *
     * @param useStandardLegend the Is dynamic flag for set standard (in alternative to special) legend.
     */
    public void setUseStandardLegend(boolean useStandardLegend) {
        this.useStandardLegend = useStandardLegend;
    }

    /**
     * Return the dataset generic data value (the dataset that support chart).
     *
     * @return the dataset generic data value (the dataset that support chart)..
     */
    public DS getDataset() {
        return this.dataset;
    }

    /**
     * Set the dataset generic data value (the dataset that support chart).
     *
     * @param dataset the dataset generic data value (the dataset that support chart).
     */
    public void setDataset(DS dataset) {
        this.dataset = dataset;
    }

    // Funzioni di servizio utili
    public NumberAxis createNumberAxis(String label, double maxValue) {
        // numeri
        NumberAxis numberAxis = new NumberAxis(label);
        numberAxis.setLabelFont(getAxisLabelFont());
        numberAxis.setTickLabelFont(getAxisTickLabelFont());

        // Imposto il valore minimo dell'assis.
        numberAxis.setLowerBound(0d);
        // Imposto il valore massimo dell'assis passato come parametro.
        numberAxis.setUpperBound(maxValue);

        return numberAxis;
    }

    /**
     * Applies only the shared label and tick fonts. Label positions are left to the caller.
     */
    public CategoryAxis createCategoryAxis(String label) {
        // testo
        CategoryAxis categoryAxis = new CategoryAxis(label);
        categoryAxis.setLabelFont(getAxisLabelFont());
        categoryAxis.setTickLabelFont(getAxisTickLabelFont());

        return categoryAxis;
    }

    public CategoryAxisVariousLevel createCategoryAxisVariousLevel(String label) {
        // testo
        CategoryAxisVariousLevel categoryAxis = new CategoryAxisVariousLevel(label);

        categoryAxis.setLabelFont(getAxisLabelFont());
        categoryAxis.setTickLabelFont(getAxisTickLabelFont());

        return categoryAxis;
    }

    /**
     * Uses the JVM default time zone but the chart locale, so date labels follow the configured
     * locale while hours follow the server's zone.
     */
    public DateAxis createDateAxis(String label) {
        // asse data fuso orario ed impostazioni locali standard
        DateAxis dateAxis = new DateAxis(label, TimeZone.getDefault(), getChartLocale());
        dateAxis.setLabelFont(getAxisLabelFont());
        dateAxis.setTickLabelFont(getAxisTickLabelFont());

        return dateAxis;
    }

    // Valore di default se il massimo manca o vale zero
    public static double axisMaxValue(Number maxValue, double defaultValue) {
        if (maxValue == null || maxValue.equals(0d))
            return defaultValue;
        return maxValue.doubleValue();
    }

    public static double axisMaxValue(Number maxValue) {
        return axisMaxValue(maxValue, DEFAULT_AXIS_MAX_VALUE);
    }

    /**
     * Lets the legend use up to 100% of the chart width.
     */
    protected void addLabeledLegend(JFreeChart chart) {
        addLabeledLegend(chart, 100f);
    }

    protected void addLabeledLegend(JFreeChart chart, float maxWidthPercent) {
        // A null chart is ignored without error.
        if (chart == null) {
            return;
        }

        // layout legenda
        LabeledLegendTitle legend = getLabeledLegendTitle(chart);

        // Only replaces the legend when getLegendLabels returns a map. The base implementation
        // returns null, so nothing changes unless a subclass overrides it.
        if (getLegendLabels() != null) {
            legend.setLegendLabels(getLegendLabels());
            legend.setShowInverse(true);

            // Copies margin, frame, background, font, position and graphic layout from the legend
            // being replaced, so the new one looks the same. The chart must already have a legend.
            legend.setMargin(chart.getLegend().getMargin());
            legend.setFrame(chart.getLegend().getFrame());
            legend.setBackgroundPaint(chart.getLegend().getBackgroundPaint());
            legend.setItemFont(chart.getLegend().getItemFont());

            legend.setPosition(chart.getLegend().getPosition());
            legend.setMaxWidthPercent(maxWidthPercent);
            legend.setLegendItemGraphicAnchor(chart.getLegend().getLegendItemGraphicAnchor());
            legend.setLegendItemGraphicLocation(chart.getLegend().getLegendItemGraphicLocation());
            legend.setLegendItemGraphicPadding(chart.getLegend().getLegendItemGraphicPadding());

            chart.removeLegend();
            chart.addLegend(legend);
        }
    }

    /**
     * Hook so subclasses can supply a different LabeledLegendTitle over the chart's plot.
     */
    protected LabeledLegendTitle getLabeledLegendTitle(JFreeChart chart) {
        return new LabeledLegendTitle(chart.getPlot());
    }

    /**
     * Subclasses return a map of legend keys to labels to enable the labelled legend. Null means
     * keep the current legend.
     */
    protected Map<Comparable, Comparable> getLegendLabels() {
        return null;
    }

}
