/*
 * Builds the cla section of a general supplier dossier report: one record per classification type
 * the chosen supplier has, each holding rows for that type's classifications. analyze first asks
 * getClassificationTypesBySupplier for the distinct types, then calls getClassificationsByType for
 * each one and maps every classification to a row. Both queries start from the same criteria
 * setup: the current user's VIEWALL permission restriction, the supplier restriction, and the
 * report's category and organization filters. The queries run through the inherited
 * hibernateTemplate.
 */
package com.dradenor.suite.modules.cla.report.analysis;

import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.report.generator.data.ClaGeneralSupplierDossierReportData;
import com.dradenor.suite.modules.cla.report.generator.data.detail.ClaGeneralSupplierDossierReportData_TypeClassifications;
import com.dradenor.suite.modules.cla.report.generator.data.detail.ClaGeneralSupplierDossierReportData_Types;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.report.analysis.ReportStringCutUtil;
import com.dradenor.suite.modules.report.general.analysis.AbstractModuleReportAnalysis;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;
import com.dradenor.suite.modules.report.utils.ReportUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class ClaGeneralSupplierDossierAnalysis extends
        AbstractModuleReportAnalysis<GeneralSupplierDossierReport, ClaGeneralSupplierDossierReportData> {

    /**
     * Pixel width that class names are cut to so they fit the dossier table column.
     */
    private static final int MAX_CLASS_NAME_WIDTH = 130;

    @Resource(name = "permissionService")
    private PermissionServiceImpl permissionService;

    public Class getModuleClass() {
        return ClaClassification.class;
    }

    /**
     * Returns the distinct ClaType values of every classification of the report's supplier that
     * the user may view and that passes the report filters. Status and delete flag are not checked
     * here; getClassificationsByType applies those.
     */
    public List<ClaType> getClassificationTypesBySupplier(GeneralSupplierDossierReport report) {
        Supplier supplier = report.getSupplier();
        DetachedCriteria criteria = DetachedCriteria.forClass(ClaClassification.class);
        
        // The permission restriction is applied to the criteria underlying the DetachedCriteria
        // before the aliases and restrictions are added, so it limits both result sets.
        permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil
                .getCriteria(criteria));
        
        criteria.createAlias("supplier", "supplier");
        criteria.createAlias("type", "type");
        criteria.add(Restrictions.eq("supplier.id", supplier.getId()));
        // Apply report filters
        processReportFilters(criteria, report, "categories", "organizations");
        // Projects each matching classification onto its type, so the query yields ClaType rows
        // rather than classifications.
        criteria.setProjection(Projections.property("type"));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        return hibernateTemplate.findByCriteria(criteria);
    }

    /**
     * Returns the supplier's active, undeleted classifications of the given type that pass the
     * report filters, newest change first.
     */
    public List<ClaClassification> getClassificationsByType(ClaType claType, GeneralSupplierDossierReport report) {
        DetachedCriteria criteria = DetachedCriteria.forClass(ClaClassification.class);
        
        permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil
                .getCriteria(criteria));
        
        criteria.createAlias("type", "type");
        criteria.createAlias("supplier", "supplier");
        // createAlias uses inner joins by default, so only classifications that have a result with
        // a result class and a class type are returned. This is why analyze can dereference result
        // and resultClass without null checks.
        criteria.createAlias("result", "result");
        criteria.createAlias("result.resultClass", "resultClass");
        criteria.createAlias("resultClass.type", "resultType");

        criteria.add(Restrictions.eq("type.id", claType.getId()));
        criteria.add(Restrictions.eq("supplier.id", report.getSupplier().getId()));
        criteria.add(Restrictions.eq("status", ClaClassificationStatus.ACTIVE));
        criteria.add(Restrictions.eq("deleteFlag", false));
        // Keeps only classifications whose result class belongs to the same type as the
        // classification itself.
        criteria.add(Restrictions.eqProperty("resultType.id", "type.id"));
        // Apply report filters
        processReportFilters(criteria, report, "categories", "organizations");
        // Sorts by changeDate descending, and classifications with equal dates by name ascending.
        criteria.addOrder(Order.desc("changeDate")).addOrder(Order.asc("name"));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        return hibernateTemplate.findByCriteria(criteria);
    }

    /**
     * Produces the report data for the dossier. There is one record per type that still has
     * matching classifications, and it is filled in the order the type query returned.
     */
    @Override
    public ClaGeneralSupplierDossierReportData analyze() {
        ClaGeneralSupplierDossierReportData reportData = new ClaGeneralSupplierDossierReportData();
        GeneralSupplierDossierReport report = getReport();
        // Initialize Report Data
        reportDataInit(reportData);
        // Report Data: Types
        List<ClaType> types = getClassificationTypesBySupplier(report);
        for (ClaType claType : types) {
            ClaGeneralSupplierDossierReportData_Types record = new ClaGeneralSupplierDossierReportData_Types();
            record.setCla_type(ReportUtils.getSafeTranslation(claType.getName()));
            // Retrieve the classifications data for the Type
            List<ClaClassification> classifications = getClassificationsByType(claType, report);
            // A type found by the first query can yield no rows here, for example when all of its
            // classifications are inactive or deleted. Such a type gets no record at all.
            if (classifications.size() == 0)
                continue;
            List<ClaGeneralSupplierDossierReportData_TypeClassifications> typeRecords = new ArrayList<ClaGeneralSupplierDossierReportData_TypeClassifications>();
            for (ClaClassification classification : classifications) {
                ClaGeneralSupplierDossierReportData_TypeClassifications typeRecord = new ClaGeneralSupplierDossierReportData_TypeClassifications();

                typeRecord.setCla_category(convertCollectionOfDomainObjectsToString(classification.getCategories()));
                // The id, name and icon of the result class come from the chain that the
                // inner-joined aliases guarantee to be present.
                typeRecord.setCla_class_id(classification.getResult().getResultClass().getId());                
                typeRecord.setCla_class(ReportStringCutUtil.truncateToFitWidthInPixels(ReportUtils
                        .getSafeTranslation(classification.getResult().getResultClass().getName()),
                        MAX_CLASS_NAME_WIDTH));
                // The icon is stored as its enum constant name.
                typeRecord.setCla_class_icon(classification.getResult().getResultClass().getClassIcon().name());
                typeRecord.setCla_lastUpdate(dateToString(classification.getChangeDate()));
                typeRecord.setCla_organization(convertCollectionOfDomainObjectsToString(classification.getOrganizations()));
                typeRecord.setCla_title(classification.getName());

                typeRecords.add(typeRecord);
            }
            // The legend is processed only after setRecords, once the type's full row list is in
            // place.
            record.setRecords(typeRecords);
            // Evaluate column width, etc for Legends Table
            record.processChartLegend();

            reportData.addRecord(record);
        }

        return reportData;
    }
}
