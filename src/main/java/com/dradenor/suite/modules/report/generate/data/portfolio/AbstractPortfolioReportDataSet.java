/*
 * Holds the settings of a portfolio report as display strings, together with the list of per-chart
 * records. initParameters builds the map given to the report. It contains translated label texts
 * under keys starting "pTitle_PRT_" and the record list under "pDataset_Charts". The filter and
 * axis strings stored here are not put into that map; they are only available through their
 * getters. Records can be added one at a time or replaced as a whole list, and the map refers to
 * whichever list is current when initParameters runs.
 */
package com.dradenor.suite.modules.report.generate.data.portfolio;

import com.dradenor.suite.modules.report.generate.data.AbstractGeneratorReportData;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple data structure to hold the settings and chart records of a portfolio report.
 */
public class AbstractPortfolioReportDataSet extends AbstractGeneratorReportData<PortfolioReportData> {
    
	private String category;
    private String categoryIncludeChildren;
    private String region;
    private String organization;
    private String organizationIncludeChildren;
    private String objectX;
    private String objectXTitle;
    private String aggregationX;
    private String sortX;
    private String objectY;
    private String objectYTitle;
    private String aggregationY;
    private String timeRangeX;
    private String timeRangeY;
    
    /**
     * Starts empty, so addRecord works without calling setRecords first.
     */
    private List<PortfolioReportData> records = new ArrayList<PortfolioReportData>();
    

    /**
     * Provides report parameters
     */
    public Map initParameters() {
        
        // Builds a new map on each call, so each caller gets its own parameter set and the labels
        // are translated at call time.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("pTitle_PRT_headline", translate("portfolio.report.title.headline"));
        parameters.put("pTitle_PRT_region", translate("portfolio.report.title.region"));
        parameters.put("pTitle_PRT_category", translate("portfolio.report.title.category"));
        parameters.put("pTitle_PRT_category_include", translate("portfolio.report.title.category.include"));
        parameters.put("pTitle_PRT_organization", translate("portfolio.report.title.organization"));
        parameters.put("pTitle_PRT_organization_include", translate("portfolio.report.title.organization.include"));
        parameters.put("pTitle_PRT_aggregation", translate("portfolio.report.title.aggregation"));
        parameters.put("pTitle_PRT_sort", translate("portfolio.report.title.sorting"));
        parameters.put("pTitle_PRT_timeRange", translate("portfolio.report.title.timeRange"));
        // The map holds this list itself, not a copy. Records added after this call also appear in
        // the map passed to the report.
        parameters.put("pDataset_Charts", this.records);
        
        return parameters;
    }

	public List<PortfolioReportData> getRecords() {
		return records;
	}

	/**
	 * Replaces the list outright. Passing null makes addRecord and the chart dataset fail later.
	 */
	public void setRecords(List<PortfolioReportData> records) {
		this.records = records;
	}
	
	public void addRecord(PortfolioReportData record) {
		this.records.add(record);
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryIncludeChildren() {
		return categoryIncludeChildren;
	}

	public void setCategoryIncludeChildren(String categoryIncludeChildren) {
		this.categoryIncludeChildren = categoryIncludeChildren;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getOrganizationIncludeChildren() {
		return organizationIncludeChildren;
	}

	public void setOrganizationIncludeChildren(String organizationIncludeChildren) {
		this.organizationIncludeChildren = organizationIncludeChildren;
	}

	public String getObjectX() {
		return objectX;
	}

	public void setObjectX(String objectX) {
		this.objectX = objectX;
	}

	public String getObjectXTitle() {
		return objectXTitle;
	}

	public void setObjectXTitle(String objectXTitle) {
		this.objectXTitle = objectXTitle;
	}

	public String getObjectY() {
		return objectY;
	}

	public void setObjectY(String objectY) {
		this.objectY = objectY;
	}

	public String getObjectYTitle() {
		return objectYTitle;
	}

	public void setObjectYTitle(String objectYTitle) {
		this.objectYTitle = objectYTitle;
	}

	public String getAggregationX() {
		return aggregationX;
	}

	public void setAggregationX(String aggregationX) {
		this.aggregationX = aggregationX;
	}

	public String getSortX() {
		return sortX;
	}

	public void setSortX(String sortX) {
		this.sortX = sortX;
	}

	public String getAggregationY() {
		return aggregationY;
	}

	public void setAggregationY(String aggregationY) {
		this.aggregationY = aggregationY;
	}

	public String getTimeRangeX() {
		return timeRangeX;
	}

	public void setTimeRangeX(String timeRangeX) {
		this.timeRangeX = timeRangeX;
	}

	public String getTimeRangeY() {
		return timeRangeY;
	}

	public void setTimeRangeY(String timeRangeY) {
		this.timeRangeY = timeRangeY;
	}
    
	/**
	 * Looks up each key through the WicketUtility singleton when called; it is used by
	 * initParameters.
	 */
	protected String translate(String key) {
        return WicketUtility.getInstance().getTranslation(key);
    }
}
