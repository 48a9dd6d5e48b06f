/*
 * Builds the data for the supplier-class distribution report of one ClaType. The data has a single
 * detail entry that lists a supplier count for each class of the type, in level order, followed by
 * a not-classified count. analyze copies the report parameters into display strings and asks the
 * count helper for the overall total and then for each class, passing the same region, category
 * and organization filters each time. Finally, the translations from getReportTranslations are
 * attached and the data is checked for complete parameters.
 */
package com.dradenor.suite.modules.cla.report.analysis;

import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.report.domain.ClaSupplierClassDistributionReport;
import com.dradenor.suite.modules.cla.report.services.ClaSupplierClassDistributionClassificationCountHelper;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.report.analysis.ReportStringCutUtil;
import com.dradenor.suite.modules.report.generate.data.AbstractDistributionDetail;
import com.dradenor.suite.modules.report.generate.data.AbstractDistributionReportData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaSupplierClassDistributionAnalysis extends AbstractClaReportAnalysis<ClaSupplierClassDistributionReport> {

    /**
     * Pixel width that class names are cut to in the distribution chart.
     */
    private static final int MAX_CLASS_NAME_WIDTH = 160;

    @Autowired
    ClaSupplierClassDistributionClassificationCountHelper classificationCountHelper;

    public Object analyze() {
        ClaSupplierClassDistributionReport report = getReport();
        AbstractDistributionReportData reportData = new AbstractDistributionReportData();
        List<AbstractDistributionDetail> reportDataDetails = new ArrayList<AbstractDistributionDetail>();
        reportData.setDetailCollection(reportDataDetails);
        // The report always has exactly one detail entry, which collects all per-class counts.
        AbstractDistributionDetail reportDataDetail = new AbstractDistributionDetail();
        reportDataDetails.add(reportDataDetail);

        ClaType type = report.getType();
        Region region = report.getRegion();
        MaterialGroup materialGroup = report.getMaterialGroup();
        boolean includeMaterialGroupChildren = report.isIncludeMaterialGroupChildren();
        Organization organization = report.getOrganization();
        boolean includeOrganizationChildren = report.isIncludeOrganizationChildren();

        // Report parameters and total number
        reportData.setReportTitle(report.getTitle());
        // Parameters that are not set are shown as empty strings. The include-children flags are
        // shown as the translated yes or no.
        reportData.setValueCategory(materialGroup != null ? convertDomainObjectToString(materialGroup) : "");
        reportData
                .setValueCategoryIncludeChildren(includeMaterialGroupChildren ? translate("button.yes") : translate("button.no"));
        reportData.setValueOrganization(organization != null ? convertDomainObjectToString(organization) : "");
        reportData.setValueOrganizationIncludeChildren(includeOrganizationChildren ? translate("button.yes")
                : translate("button.no"));
        reportData.setValueRegion(region != null ? convertDomainObjectToString(region) : "");
        // The total is computed with a null class, so it counts across all classes under the same
        // filters as the per-class counts.
        reportData.setValueTotalNumber(String.valueOf(classificationCountHelper.getTotalNumberOfClassifications(type,
                null, region, materialGroup, includeMaterialGroupChildren, organization, includeOrganizationChildren)));
        reportData.setValueType(getSafeTranslation(type.getName()));

        // well ordered set of classes (by level)
        Set<ClaClass> classesSorted = new TreeSet<ClaClass>(new Comparator<ClaClass>() {
            @Override
            public int compare(ClaClass o1, ClaClass o2) {
                return o1.getLevel() - o2.getLevel();
            }
        });
        classesSorted.addAll(type.getClasses());
        // Number of suppliers per class
        for (ClaClass claClass : classesSorted) {
            // Each class gets a SupplierPerClass taken from the detail, filled with the truncated
            // translated name and that class's count, and then added back through
            // addSupplierPerClass.
            AbstractDistributionDetail.SupplierPerClass supplierPerClass = reportDataDetail.getSupplierPerClass();
            supplierPerClass.setClassName(getClassName(getSafeTranslation(claClass.getName())));
            Long numberOfSuppliersPerClass = classificationCountHelper.getTotalNumberOfClassifications(type, claClass,
                    region, materialGroup, includeMaterialGroupChildren, organization, includeOrganizationChildren);
            supplierPerClass.setNumberOfSuppliers(numberOfSuppliersPerClass);
            reportDataDetail.addSupplierPerClass(supplierPerClass);
        }

        // Not classified Suppliers
        AbstractDistributionDetail.SupplierPerClass supplierPerNotClassifiedClass = reportDataDetail
                .getSupplierPerClass();
        supplierPerNotClassifiedClass.setClassName(getClassName(translate("ClaClass.not_classified")));
        // A new ClaClass carrying only the NOT_CLASSIFIED icon is passed to the count helper to
        // ask for the not-classified count. Its entry is added after all the leveled classes, so
        // it always comes last.
        ClaClass notClassifiedClass = new ClaClass();
        notClassifiedClass.setClassIcon(ClaClassIcon.NOT_CLASSIFIED);
        Long numberOfSuppliersPerClass = classificationCountHelper.getTotalNumberOfClassifications(type,
                notClassifiedClass, region, materialGroup, includeMaterialGroupChildren, organization,
                includeOrganizationChildren);

        supplierPerNotClassifiedClass.setNumberOfSuppliers(numberOfSuppliersPerClass);

        reportDataDetail.addSupplierPerClass(supplierPerNotClassifiedClass);

        reportData.setTranslations(getReportTranslations());

        // Runs after every parameter value and the translations have been set.
        reportData.checkAllParametersInit();

        return reportData;
    }

    /**
     * Extends the common report translations with the parameter titles this report shows, keyed by
     * the names the report template reads.
     */
    public Map<String, String> getReportTranslations() {
        Map<String, String> translations = getCommonReportTranslations();
        translations.put("pTitleCategory", translate("distribution.report.title.category"));
        translations.put("pTitleCategoryIncludeChildren",
                translate("distribution.report.title.category.include.children"));
        translations.put("pTitleRegion", translate("distribution.report.title.region"));
        translations.put("pTitleOrganization", translate("distribution.report.title.organization"));
        translations.put("pTitleOrganizationIncludeChildren",
                translate("distribution.report.title.organization.include.children"));
        translations.put("pTitleTotalNumber", translate("supplier.class.distribution.title.total.number"));

        translations.put("pTitleObject", translate("supplier.class.distribution.title.type"));

        return translations;
    }

    /**
     * Cuts a translated class name to MAX_CLASS_NAME_WIDTH pixels using ReportStringCutUtil.
     */
    private String getClassName(String className) {
        return ReportStringCutUtil.truncateToFitWidthInPixels(className, MAX_CLASS_NAME_WIDTH);
    }
}
