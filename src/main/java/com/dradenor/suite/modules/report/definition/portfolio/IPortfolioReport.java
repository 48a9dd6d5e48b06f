/*
 * Read contract of a portfolio report: region, material group and organization filters with flags
 * for including children, the domain objects on the X and Y axes, and per-axis aggregation and
 * sorting. Only the Y object has a setter.
 */
package com.dradenor.suite.modules.report.definition.portfolio;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;

public interface IPortfolioReport {

    public Region getRegion();

    public MaterialGroup getMaterialGroup();

    public Organization getOrganization();

    public boolean isIncludeOrganizationChildren();

    public boolean isIncludeMaterialGroupChildren();

    public IDomainObject getObjectX();

    public IDomainObject getObjectY();

    public Long getObjectYId();

    public String getObjectYClassName();

    public void setObjectY(IDomainObject objectY);

    public PortfolioReportAggregationType getAggregationX();

    public PortfolioReportAggregationType getAggregationY();

    public PortfolioReportSortingType getSortingX();

    public PortfolioReportSortingType getSortingY();

    /**
     * Names the two axes; module data methods take it to choose per-axis controls and rows.
     */
    public enum PortfolioAxis{
        X,
        Y;
    }

}
