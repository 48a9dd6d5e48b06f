/*
 * Builds the data set for a two-axis portfolio chart of suppliers. `analyze` copies the report's
 * filters into header fields, then calls `getSuppliersBunch`. That method fetches per-supplier
 * aggregated rows for the X and Y objects from the module data registered under each axis's module
 * name, and pairs the suppliers found on both axes, up to twenty. Each axis's chart processor then
 * supplies titles, axis elements and chart elements into one `ChartSettings`. That settings object
 * becomes the data set's single record. Subclasses supply the module names, chart title and object
 * titles, and `init` must have been given an `IPortfolioReport` before `analyze` runs.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.ReportRegistryUtil;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioChartProcessor;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReportModuleData;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioTimeReport;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;
import com.dradenor.suite.modules.report.generate.data.portfolio.PortfolioReportData;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.ChartSettings;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisChoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Extends the raw base type, so `getReport` returns the definition that `analyze` casts to
 * `IPortfolioReport`.
 */
public abstract class AbstractReportPortfolioAnalysis extends AbstractReportAnalysis implements IPortfolioReportAnalysis {

    @Autowired
    protected ReportRegistryUtil reportRegistryUtil;

    /**
     * Factory hook called once per `analyze`; subclasses can override it to return their own data
     * set type.
     */
    public AbstractPortfolioReportDataSet initPortfolioReportDataSet() {
        return new AbstractPortfolioReportDataSet();
    }

    /***
     * @return text representing X object title.
     */
    public abstract String getObjectXTitle();

    /**
     * Returns a translation key, because `analyze` passes it through `translate`.
     */
    public abstract String getObjectYTitle();

    @Override
    public Map<Long, Object[]> getSuppliersBunch(IPortfolioReport report, PortfolioReportModuleName xModuleName, PortfolioReportModuleName yModuleName) {

        IDomainObject xObject = report.getObjectX();
        IDomainObject yObject = report.getObjectY();

        // Null here makes `analyze` throw its no-data exception.
        if (xObject == null || yObject == null) {
            return null;
        }

        // choose module name for report
        IPortfolioReportModuleData xBubbleReportModuleData = reportRegistryUtil.getPortfolioReportModuleData(xModuleName);
        // Each axis can come from a different module, so both are looked up separately in the
        // registry.
        IPortfolioReportModuleData yBubbleReportModuleDate = reportRegistryUtil.getPortfolioReportModuleData(yModuleName);


        // Each row is read as [supplier id (Long), aggregated value, supplier key attributes...],
        // the layout `getAxisDataForElement` expects.
        List<Object[]> xObjectValues = xBubbleReportModuleData.getSuppliersAggregatedAxisDataBunch(report.getObjectX(), report, IPortfolioReport.PortfolioAxis.X);
        List<Object[]> yObjectValues = yBubbleReportModuleDate.getSuppliersAggregatedAxisDataBunch(report.getObjectY(), report, IPortfolioReport.PortfolioAxis.Y);

        Map<Long, Object> xObjectValueMap = null;
        Map<Long, Object> yObjectValueMap = null;

        // If either side is null or empty, both maps stay null and the method returns an empty map
        // rather than null.
        if (xObjectValues != null && yObjectValues != null && xObjectValues.size() > 0 && yObjectValues.size() > 0) {
            //merge to map
            xObjectValueMap = new LinkedHashMap<Long, Object>();
            yObjectValueMap = new LinkedHashMap<Long, Object>();

            for (Object[] xObjectValueElement : xObjectValues) {
                // A repeated supplier id overwrites its earlier value. The LinkedHashMap keeps the
                // first-seen id order, which decides which suppliers survive the limit.
                xObjectValueMap.put((Long) xObjectValueElement[0], getAxisDataForElement(xObjectValueElement));
            }

            for (Object[] yObjectValueElement : yObjectValues) {
                yObjectValueMap.put((Long) yObjectValueElement[0], getAxisDataForElement(yObjectValueElement));
            }
        }

        //------build bunch of suppliers
        int numberOfSuppliers = 0;
        // At most this many suppliers enter the result.
        int numberOfSuppliersLimit = 20;
        Map<Long, Object[]> supplierValuesMap = new HashMap<Long, Object[]>();
        if (xObjectValueMap != null && yObjectValueMap != null) {
            Set<Long> xSuppliers = xObjectValueMap.keySet();
            Set<Long> ySuppliers = yObjectValueMap.keySet();

            // `keySet` is a live view, so `retainAll` deletes from `xObjectValueMap` every
            // supplier missing on Y. For example, X ids 1,2,3 and Y ids 2,3,4 leave 2,3, in X
            // order.
            xSuppliers.retainAll(ySuppliers);

            //--do not allow more than numberOfSuppliersLimit suppliers

            for (Long xSupplier : xSuppliers) {
                Object xValue = xObjectValueMap.get(xSupplier);
                Object yValue = yObjectValueMap.get(xSupplier);
                // Each value is [X axis data, Y axis data], both built by `getAxisDataForElement`.
                supplierValuesMap.put(xSupplier, new Object[]{xValue, yValue});

                // Pre-increment stops right after the twentieth entry, so the map holds min(shared
                // suppliers, 20) entries. Their order is not kept in the HashMap.
                if (++numberOfSuppliers >= numberOfSuppliersLimit) {
                    break;
                }
            }

        }
        //------end build bunch of suppliers

        return supplierValuesMap;
    }

    @Override
    public Object analyze() {

        // The module data is resolved up front because its chart processors are needed after
        // validation.
        IPortfolioReportModuleData reportModuleDataX = reportRegistryUtil.getPortfolioReportModuleData(getModuleNameX());
        IPortfolioReportModuleData reportModuleDataY = reportRegistryUtil.getPortfolioReportModuleData(getModuleNameY());
        // This cast fails unless `init` received an `IPortfolioReport`.
        IPortfolioReport report = (IPortfolioReport) getReport();

        //init report data
        AbstractPortfolioReportDataSet reportData = initPortfolioReportDataSet();
        // Starts with an empty record list; the only record added is the chart at the end.
        reportData.setRecords(new ArrayList<>());

        Region region = report.getRegion();
        MaterialGroup materialGroup = report.getMaterialGroup();
        boolean includeMaterialGroupChildren = report.isIncludeMaterialGroupChildren();
        Organization organization = report.getOrganization();
        boolean includeOrganizationChildren = report.isIncludeOrganizationChildren();

        // Absent filters show as "" and the include-children flags as translated yes/no labels.
        reportData.setCategory(materialGroup != null ? convertDomainObjectToString(materialGroup) : "");
        reportData.setCategoryIncludeChildren(includeMaterialGroupChildren ? translate("button.yes") : translate("button.no"));
        reportData.setOrganization(organization != null ? convertDomainObjectToString(organization) : "");
        reportData.setOrganizationIncludeChildren(includeOrganizationChildren ? translate("button.yes") : translate("button.no"));
        reportData.setRegion(region != null ? convertDomainObjectToString(region) : "");
        reportData.setAggregationX(enumToString(report.getAggregationX()));
        reportData.setAggregationY(enumToString(report.getAggregationY()));
        reportData.setSortX(enumToString(report.getSortingX()));

        if (report instanceof IPortfolioTimeReport) {
            TimePeriod timePeriod = ((IPortfolioTimeReport) report).getTimePeriod();
            if (timePeriod != null) {
                // For example, a duration of 6 gives "6 " followed by the dimension's display
                // text.
                String timeRangeStr = timePeriod.getDuration() + SPACE + enumToString(timePeriod.getDimension());
                reportData.setTimeRangeY(timeRangeStr);
            }
        }

        // Null axis objects show as "".
        reportData.setObjectX(convertDomainObjectToString(report.getObjectX()));
        reportData.setObjectY(convertDomainObjectToString(report.getObjectY()));

        reportData.setObjectXTitle(translate(getObjectXTitle()));
        reportData.setObjectYTitle(translate(getObjectYTitle()));

        //bunch of suppliers
        Map<Long, Object[]> supplierValues = getSuppliersBunch(report, getModuleNameX(), getModuleNameY());

        //check if valid report
        if (supplierValues == null || supplierValues.size() == 0) {
            // Reached when an axis object is missing, a module returned no rows, or no supplier
            // appears on both axes. It is thrown before any chart work.
            throw new ValidationBusinessException(new TranslatableLabel("portfolio.report.exception.nodata"));
        }

        //--------------------------------------------------
        IPortfolioChartProcessor processorX = reportModuleDataX.getChartProcessor();
        IPortfolioChartProcessor processorY = reportModuleDataY.getChartProcessor();

        // The chart title comes from the subclass key; each axis title comes from its own
        // processor for its own object.
        ChartSettings chartSettings = new ChartSettings(translate(getChartTitle()), processorX.getTitleAxis(report.getObjectX()), processorY.getTitleAxis(report.getObjectY()));
        chartSettings.setAxisElements(processorX.getPrimaryAxis(report.getObjectX()), AxisChoice.BOTTOM);
        // X fills the bottom (primary) and top (secondary) axes; only the primary one is required
        // below.
        chartSettings.setAxisElements(processorX.getSecondaryAxis(report.getObjectX()), AxisChoice.TOP);

        // Checked before Y is set up, so a missing X axis is reported first.
        if (chartSettings.getAxis(AxisChoice.BOTTOM).isEmpty()) {
            throw new ValidationBusinessException(new TranslatableLabel("portfolio.report.exception.nodata.x.axis"));
        }

        chartSettings.setAxisElements(processorY.getPrimaryAxis(report.getObjectY()), AxisChoice.LEFT);
        chartSettings.setAxisElements(processorY.getSecondaryAxis(report.getObjectY()), AxisChoice.RIGHT);

        // The left (primary) Y axis must have elements; the right one may be empty.
        if (chartSettings.getAxis(AxisChoice.LEFT).isEmpty()) {
            throw new ValidationBusinessException(new TranslatableLabel("portfolio.report.exception.nodata.y.axis"));
        }

        //add dataset elements
        List chartElements = new ArrayList();
        // Both processors append to the same list from the same supplier map, X first (flag true)
        // and then Y (flag false).
        processorX.processChartElements(chartElements, supplierValues, true);
        processorY.processChartElements(chartElements, supplierValues, false);

        chartSettings.setChartDatasetElement(chartElements);

        //----------------------------------------------------------------


        reportData.addRecord(new PortfolioReportData(chartSettings));

        // Translations are attached last; the base version adds only the common labels.
        reportData.setTranslations(getReportTranslations());

        return reportData;
    }

    /**
     * The count comes from the supplier entity's metadata and fixes how many key attributes each
     * row carries.
     */
    protected static int getSupplierKeyAttributesCount() {
        IEntity supplierEntity = MetadataUtil.getStaticEntityByClassName(Supplier.class.getName());
        return supplierEntity.getKeyAttributes().size();
    }

    /**
     * Input [id, value, k1..kN] becomes [value, k1..kN, null] of length N+2. For example, with
     * N=2, [7, 3.5, "A", "B"] gives [3.5, "A", "B", null].
     */
    private Object[] getAxisDataForElement(Object[] xObjectValueElement) {
        //element 1 is the aggregated value, followed by the supplier key attributes
        Object[] axisData = new Object[getSupplierKeyAttributesCount() + 2];
        axisData[0] = xObjectValueElement[1];

        // Copies input index i+1 to output i for i = 1..N; the key count is re-read on each loop
        // check.
        for (int i = 1; i <= getSupplierKeyAttributesCount(); i++) {
            axisData[i] = xObjectValueElement[i + 1];
        }

        return axisData;
    }

    @Override
    public Map<String, String> getReportTranslations() {
        // Returns the common map itself; subclasses override this to add report-specific keys.
        Map<String, String> translations = getCommonReportTranslations();

        return translations;
    }
}
