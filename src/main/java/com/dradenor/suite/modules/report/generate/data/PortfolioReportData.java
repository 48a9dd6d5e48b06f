/*
 * Gathers everything needed for one portfolio report: the PortfolioDetail rows from the base
 * class's detail collection, axis labels, a background image, a scorecard, and several
 * preformatted filter strings. getPreparedData renders a RisPortfolioBubbleChart from the details,
 * background and scorecard, then wraps the same details and the resulting image in one
 * AnPortfDataDetail. The filter strings and bubbleDescription are only stored and returned;
 * getPreparedData does not read them. Labels, background and scorecard must be set before
 * getPreparedData, because they are read at that moment.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.google.common.collect.Lists;
import com.dradenor.suite.modules.report.jfreechart.RisPortfolioBubbleChart;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

import java.awt.Image;
import java.util.Collection;

public class PortfolioReportData
        extends AbstractGeneratorReportData<PortfolioDetail> {

    /**
     * Axis captions that getPreparedData copies onto the chart.
     */
    private String xAxisLabel;
    private String yAxisLabel;
    /**
     * Passed to the chart constructor together with the details and the scorecard.
     */
    private Image backgroundImage;
    private Scorecard scorecard;

    /**
     * Text values held for the report's filter section; nothing in this class reads them.
     */
    private String valueType;
    private String valueCategory;
    private String valueCategoryIncludeChildren;
    private String valueRegion;
    private String valueOrganization;
    private String valueOrganizationIncludeChildren;
    private String bubbleDescription;


    public Image getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Image backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * @return the xAxisLabel
     */
    public String getxAxisLabel() {
        return xAxisLabel;
    }

    /**
     * @param xAxisLabel the xAxisLabel to set
     */
    public void setxAxisLabel(String xAxisLabel) {
        this.xAxisLabel = xAxisLabel;
    }

    /**
     * @return the yAxisLabel
     */
    public String getyAxisLabel() {
        return yAxisLabel;
    }

    /**
     * @param yAxisLabel the yAxisLabel to set
     */
    public void setyAxisLabel(String yAxisLabel) {
        this.yAxisLabel = yAxisLabel;
    }

    /**
     * @return the valueType
     */
    public String getValueType() {
        return valueType;
    }

    /**
     * @param valueType the valueType to set
     */
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * @return the valueCategory
     */
    public String getValueCategory() {
        return valueCategory;
    }

    /**
     * @param valueCategory the valueCategory to set
     */
    public void setValueCategory(String valueCategory) {
        this.valueCategory = valueCategory;
    }

    /**
     * @return the valueCategoryIncludeChildren
     */
    public String getValueCategoryIncludeChildren() {
        return valueCategoryIncludeChildren;
    }

    /**
     * @param valueCategoryIncludeChildren the valueCategoryIncludeChildren to
     * set
     */
    public void setValueCategoryIncludeChildren(String valueCategoryIncludeChildren) {
        this.valueCategoryIncludeChildren = valueCategoryIncludeChildren;
    }

    /**
     * @return the valueRegion
     */
    public String getValueRegion() {
        return valueRegion;
    }

    /**
     * @param valueRegion the valueRegion to set
     */
    public void setValueRegion(String valueRegion) {
        this.valueRegion = valueRegion;
    }

    /**
     * @return the valueOrganization
     */
    public String getValueOrganization() {
        return valueOrganization;
    }

    /**
     * @param valueOrganization the valueOrganization to set
     */
    public void setValueOrganization(String valueOrganization) {
        this.valueOrganization = valueOrganization;
    }

    /**
     * @return the valueOrganizationIncludeChildren
     */
    public String getValueOrganizationIncludeChildren() {
        return valueOrganizationIncludeChildren;
    }

    /**
     * @param valueOrganizationIncludeChildren the
     * valueOrganizationIncludeChildren to set
     */
    public void setValueOrganizationIncludeChildren(String valueOrganizationIncludeChildren) {
        this.valueOrganizationIncludeChildren = valueOrganizationIncludeChildren;
    }

    /**
     * @return the scorecard
     */
    public Scorecard getScorecard() {
        return scorecard;
    }

    /**
     * @param scorecard the scorecard to set
     */
    public void setScorecard(Scorecard scorecard) {
        this.scorecard = scorecard;
    }

    /**
     * Each call builds and generates a new chart. It returns a collection with exactly one
     * element, whose type is the inner AnPortfDataDetail rather than PortfolioDetail.
     */
    @Override
    public Collection getPreparedData() {
        Collection<AnPortfDataDetail> anPortfDataDetailCollection = Lists.newArrayList();

        RisPortfolioBubbleChart chart;

        // ris portfolio bubble chart
        chart = new RisPortfolioBubbleChart(getDetailCollection(), backgroundImage, scorecard);
        // The labels are applied before generateChart, and the image is read only after
        // generation.
        chart.setXLabelAxis(getxAxisLabel());
        chart.setYLabelAxis(getyAxisLabel());
        chart.generateChart();

        // The same detail collection given to the chart is stored next to its image, so the report
        // row and the picture describe the same bubbles.
        anPortfDataDetailCollection.add(new AnPortfDataDetail(getDetailCollection(), chart.getBufferedImage()));

        return anPortfDataDetailCollection;
    }

    /**
     * @return the bubbleDescription
     */
    public String getBubbleDescription() {
        return bubbleDescription;
    }

    /**
     * @param bubbleDescription the bubbleDescription to set
     */
    public void setBubbleDescription(String bubbleDescription) {
        this.bubbleDescription = bubbleDescription;
    }

    /**
     * Pairs the bubble rows with the rendered chart image so that a single data row carries both.
     * It is an inner, non-static class, so every instance is tied to an enclosing
     * PortfolioReportData.
     */
    public class AnPortfDataDetail {

        private Collection<PortfolioDetail> anPortfDetailCollection;
        private Image image;

        public AnPortfDataDetail(Collection<PortfolioDetail> anPortfDetailCollection, Image image) {
            this.anPortfDetailCollection = anPortfDetailCollection;
            this.image = image;
        }

        public Collection<PortfolioDetail> getAnPortfDetailCollection() {
            return anPortfDetailCollection;
        }

        public void setAnPortfDetailCollection(Collection<PortfolioDetail> anPortfDetailCollection) {
            this.anPortfDetailCollection = anPortfDetailCollection;
        }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }
    }
}
