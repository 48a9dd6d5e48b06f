/*
 * Contract for one portfolio report module: its module name and report class, the editable
 * controls configuring one axis of a report definition, the chart processor for its data, and the
 * aggregated supplier rows per axis. Two checks tell whether a selected object permits
 * organization or category filters.
 */
package com.dradenor.suite.modules.report.definition.portfolio;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.report.definition.IReportDefinition;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport.PortfolioAxis;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

public interface IPortfolioReportModuleData {

    PortfolioReportModuleName getBubbleReportModuleName();


    Class getReportClass();

    List<CEditable> getAxisSettingControls(IReportDefinition reportDefinition, PortfolioAxis portfolioAxis);

    IPortfolioChartProcessor getChartProcessor();

    List<Object[]> getSuppliersAggregatedAxisDataBunch(IDomainObject objectTop, IPortfolioReport report, PortfolioAxis portfolioAxis);

    boolean isSelectableObjectAllowsOrganizations(Object selectedObject);

    boolean isSelectableObjectAllowsCategories(Object selectedObject);

}
