package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.report.frontend.model.components.subtab.CategoryReportType;
import com.dradenor.suite.modules.report.frontend.model.icon.ReportIcon;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

/**
 * Base implementation for the class that correspondents to specific module reports.
 */
public abstract class AbstractModuleGeneratorReportData {
	
	/**
	 * Category where report should be placed.
	 */
	private CategoryReportType categoryReportType;
	
	/**
	 * Used icon to represent report
	 */
	private ReportIcon reportIcon;
	
	/**
	 * Defines order in which reports, belonging to the same category, are displayed.
	 */
	private int order;
	
	/**
	 * Returns name of the subreport which should be used as a template with this report. Can return <code>null</code> is
	 * there is no need for a subreport
	 */
	public String getSubreportTemplateName() {
		// Default is no subreport; subclasses that need one override this.
		return null;
	}
	
	/**
	 * Returns the category where the report should be placed.
	 */
	public CategoryReportType getCategoryReportType() {
		return categoryReportType;
	}
	
	/**
	 * Returns the icon representing the report.
	 */
	public ReportIcon getReportIcon() {
		return reportIcon;
	}
	
	/**
	 * Returns the display order of the report within its category.
	 */
	public int getOrder() {
		return order;
	}
	
	/**
	 * Sets important field
	 * 
	 * @param categoryReportType
	 *            category to set
	 */
	@Required
	public void setCategoryReportType(CategoryReportType categoryReportType) {
		this.categoryReportType = categoryReportType;
	}
	
	/**
	 * Sets important field
	 * 
	 * @param reportIcon
	 *            Report icon to set
	 */
	@Required
	public void setReportIcon(ReportIcon reportIcon) {
		this.reportIcon = reportIcon;
	}
	
	/**
	 * Sets important field
	 * 
	 * @param order
	 *            order to set
	 */
	@Required
	public void setOrder(int order) {
		this.order = order;
	}
	
	protected String translate(String key) {
		return WicketUtility.getInstance().getTranslation(key);
	}
	
	/**
	 * Builds a new set of adaptation specific parameters that the adaptation wants to pass to the jasper report.
	 * 
	 * @return new structure to be passed to jasper report.
	 */
	public abstract Map initParameters();
}
