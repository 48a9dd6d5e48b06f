/*
 * Holds the distribution filter values as display strings, together with the chart size and title.
 * It renders a pie chart from the inherited detail collection. Callers set values through the
 * setters. checkAllParametersInit can then assert that the seven string values are present.
 * getChartImage builds a DistributionPieChart with this object's width, height and title,
 * generates it, and returns its buffered image.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.report.generate.jfreechart.base.DistributionPieChart;

import java.awt.Image;
import java.util.Collection;

/**
 * A simple data structure to hold data about distributions.
 */
public class AbstractDistributionReportData extends AbstractGeneratorReportData {
    
	protected String valueTotalNumber;
	protected String valueType;
	protected String valueCategory;
	protected String valueCategoryIncludeChildren;
	protected String valueRegion;
	protected String valueOrganization;
	protected String valueOrganizationIncludeChildren;

	protected int chartImageHeight;
	protected int chartImageWidth;
	protected String chartTitle;
	
    /**
     * Checks if all mandatory members of the recrod were initialized
     * 
     */
    public void checkAllParametersInit() {
    	// check all parameters for initialization
    	assert(valueTotalNumber != null);
    	// These asserts run only when assertions are enabled; otherwise this method does nothing.
    	// The chart size and title are not checked.
    	assert(valueType != null);
    	assert(valueCategory != null);
    	assert(valueCategoryIncludeChildren != null);
    	assert(valueRegion != null);
    	assert(valueOrganization != null);
    	assert(valueOrganizationIncludeChildren != null);    	
    }

    
	/**
	 * Uses the detail collection supplied by the parent class.
	 */
	public Image getChartImage() {
		return getChartImage(getDetailCollection());
	}
	
	
	protected Image getChartImage(Collection<AbstractDistributionDetail> classDistributionReportDataDetails) {
		// Only enforced with assertions enabled; a null collection otherwise reaches the chart
		// constructor.
		assert (classDistributionReportDataDetails != null);
               
        DistributionPieChart chart = new DistributionPieChart(classDistributionReportDataDetails);
        // Width and height default to 0 unless their setters were called. chartTitle has no setter
        // here, so it stays null unless a subclass assigns it.
        chart.setImageHeight(this.chartImageHeight);
        chart.setImageWidth(this.chartImageWidth);
        chart.setChartTitle(this.chartTitle);
        
        /* Generate the chart */
        chart.generateChart();
        // The image is read after generateChart has run on the configured chart. A new chart and
        // image are built on every call.
        return chart.getBufferedImage();
    }

	public String getChartTitle() {
		return this.chartTitle;
	}
	
	
	public void setValueTotalNumber(String valueTotalNumber) {
		this.valueTotalNumber = valueTotalNumber;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public void setValueCategory(String valueCategory) {
		this.valueCategory = valueCategory;
	}

	public void setValueCategoryIncludeChildren(String valueCategoryIncludeChildren) {
		this.valueCategoryIncludeChildren = valueCategoryIncludeChildren;
	}

	public void setValueRegion(String valueRegion) {
		this.valueRegion = valueRegion;
	}

	public void setValueOrganization(String valueOrganization) {
		this.valueOrganization = valueOrganization;
	}

	public void setValueOrganizationIncludeChildren(String valueOrganizationIncludeChildren) {
		this.valueOrganizationIncludeChildren = valueOrganizationIncludeChildren;
	}


	public void setChartImageHeight(int chartImageHeight) {
		this.chartImageHeight = chartImageHeight;
	}


	public void setChartImageWidth(int chartImageWidth) {
		this.chartImageWidth = chartImageWidth;
	}
	
    public String getValueTotalNumber() {
		return valueTotalNumber;
	}


	public String getValueType() {
		return valueType;
	}


	public String getValueCategory() {
		return valueCategory;
	}


	public String getValueCategoryIncludeChildren() {
		return valueCategoryIncludeChildren;
	}


	public String getValueRegion() {
		return valueRegion;
	}

	public String getValueOrganization() {
		return valueOrganization;
	}

	public String getValueOrganizationIncludeChildren() {
		return valueOrganizationIncludeChildren;
	}

}
