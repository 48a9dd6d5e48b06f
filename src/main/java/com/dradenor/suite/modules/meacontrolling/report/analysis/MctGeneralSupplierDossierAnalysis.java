/*
 * Builds the supplier dossier section for measures: one group per measure type linked to the
 * report's supplier, each with a row per matching measure. analyze fetches the types with
 * getActionTypesBySupplier, then loads each type's measures with getActionsByType and maps every
 * measure into a row. Both queries restrict results to what the current user may view and to the
 * supplier's id. Both also go through processReportFilters, which adds the superclass filters plus
 * an optional planned-end cutoff derived from the report's time period. Types whose measure query
 * returns nothing are left out of the report.
 */
package com.dradenor.suite.modules.meacontrolling.report.analysis;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.report.generator.general.MctGeneralSupplierDossierReportData;
import com.dradenor.suite.modules.meacontrolling.report.generator.general.detail.MctGeneralSupplierDossierReportData_TypeActions;
import com.dradenor.suite.modules.meacontrolling.report.generator.general.detail.MctGeneralSupplierDossierReportData_Types;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.report.general.analysis.AbstractModuleReportAnalysis;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Генератор данных отчета <code>&lt;GeneralSupplierDossierReport, MctGeneralSupplierDossierReportData&gt;</code>
 * <p>Входной параметр - отчет по поставщику ({@link GeneralSupplierDossierReport})</p>
 * <p>Выходной параметр - {@link MctGeneralSupplierDossierReportData}: мероприятия поставщика, сгруппированные по типам</p>
 */
public class MctGeneralSupplierDossierAnalysis
        extends AbstractModuleReportAnalysis<GeneralSupplierDossierReport, MctGeneralSupplierDossierReportData> {

    /**
     * Used only to find each measure's manager for the responsible column.
     */
    @Autowired
    protected MctMeasureService measureService;
    /**
     * Applied to both queries with VIEWALL level for the current user.
     */
    @Resource(name = "permissionService")
    private PermissionServiceImpl permissionService;

    public Class getModuleClass() {
        return MctMeasure.class;
    }

    /**
     * Unlike getActionsByType, this query does not filter by status or delete flag, so a type can
     * be returned whose measure list then comes back empty; analyze skips such types.
     */
    public List<MctType> getActionTypesBySupplier(GeneralSupplierDossierReport report) {
        Supplier supplier = report.getSupplier();

        final DetachedCriteria criteriaForTypeByMeasure = DetachedCriteria.forClass(MctMeasure.class);

        permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(criteriaForTypeByMeasure));
        // The aliases are needed for the suppliers.id restriction and the projection on type
        // below.
        CriteriaUtil.createIfNotAlreadyCreated(criteriaForTypeByMeasure, "suppliers", "suppliers");
        CriteriaUtil.createIfNotAlreadyCreated(criteriaForTypeByMeasure, "type", "type");

        criteriaForTypeByMeasure.add(Restrictions.eq("suppliers.id", supplier.getId()));
        processReportFilters(criteriaForTypeByMeasure, report, "materialGroups", "organizations");

        // Only each matching measure's type is selected; the distinct transformer folds repeated
        // type instances so each type is listed once.
        criteriaForTypeByMeasure.setProjection(Projections.property("type"));
        criteriaForTypeByMeasure.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        return hibernateTemplate.findByCriteria(criteriaForTypeByMeasure);
    }

    public List<MctMeasure> getActionsByType(MctType mctType, GeneralSupplierDossierReport report) {
        Supplier supplier = report.getSupplier();

        final DetachedCriteria criteriaForMeasure = DetachedCriteria.forClass(MctMeasure.class);

        permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(criteriaForMeasure));
        CriteriaUtil.createIfNotAlreadyCreated(criteriaForMeasure, "suppliers", "suppliers");
        CriteriaUtil.createIfNotAlreadyCreated(criteriaForMeasure, "type", "type");

        // Measures must match both the given type and the report's supplier.
        criteriaForMeasure.add(Restrictions.eq("type.id", mctType.getId()));
        criteriaForMeasure.add(Restrictions.eq("suppliers.id", supplier.getId()));
        // Only started, in-progress and finished measures that are not flagged deleted appear in
        // the dossier.
        criteriaForMeasure.add(AdvancedRestrictions.in("status", Arrays.asList(MctMeasureStatus.STARTED, MctMeasureStatus.IN_PROGRESS, MctMeasureStatus.FINISHED)));
        criteriaForMeasure.add(Restrictions.eq("deleteFlag", Boolean.FALSE));

        processReportFilters(criteriaForMeasure, report, "materialGroups", "organizations");
        // Rows within a type are listed with the latest planned end first.
        criteriaForMeasure.addOrder(Order.desc("plannedEndDate"));
        // Joins over collections can return the same measure several times; the transformer keeps
        // one instance of each.
        criteriaForMeasure.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        return hibernateTemplate.findByCriteria(criteriaForMeasure);
    }

    /**
     * Применяет фильтры отчета.
     * <p>Сначала вызывается суперкласс для стандартных фильтров, потом, если задана длительность периода,
     * остаются только мероприятия без planned end date или с planned end date не раньше, чем текущий момент минус период</p>
     */
    @Override
    protected void processReportFilters(DetachedCriteria criteria, GeneralSupplierDossierReport report, String materialGroupField, String organizationFiled) {
        super.processReportFilters(criteria, report, materialGroupField, organizationFiled);

        TimePeriod timePeriod = report.getTimePeriod();
        // A null duration means no time limit, so only the superclass filters apply.
        Integer duration = timePeriod.getDuration();
        if (duration != null) {
            TimeScaleDimension dimension = timePeriod.getDimension();
            Calendar calendar = Calendar.getInstance();
            // The cutoff is now minus the period, e.g. WEEK with duration 2 moves the calendar
            // back 14 days, and MONTH with duration 3 moves it back three calendar months. Any
            // other dimension is treated as days.
            switch (dimension) {
                case DAY:
                    calendar.add(Calendar.DAY_OF_MONTH, -duration);
                    break;
                case WEEK:
                    calendar.add(Calendar.DAY_OF_MONTH, -7 * duration);
                    break;
                case MONTH:
                    calendar.add(Calendar.MONTH, -duration);
                    break;
                case YEAR:
                    calendar.add(Calendar.YEAR, -duration);
                    break;
                default:
                    calendar.add(Calendar.DAY_OF_MONTH, -duration);
                    break;
            }
            // Measures without a planned end date always pass; the rest pass only if they end on
            // or after the cutoff.
            criteria.add(Restrictions.or(Restrictions.isNull("plannedEndDate"), Restrictions.ge("plannedEndDate", calendar.getTime())));
        }
    }

    /**
     * Собирает данные отчета: для каждого типа мероприятий поставщика - строки по мероприятиям этого типа
     */
    @Override
    public MctGeneralSupplierDossierReportData analyze() {

        MctGeneralSupplierDossierReportData reportData = new MctGeneralSupplierDossierReportData();

        //вытаскиваем отчет
        GeneralSupplierDossierReport report = getReport();

        //инициализируем данные отчета
        reportDataInit(reportData);

        // Each type becomes one group, in the order the type query returns them.
        List<MctType> acts = getActionTypesBySupplier(report);
        for (MctType mctType : acts) {

            MctGeneralSupplierDossierReportData_Types record_acts = new MctGeneralSupplierDossierReportData_Types();
            record_acts.setMea_type(mctType.getStringRepresentation());

            // Runs one measure query per type, so the number of queries grows with the number of
            // types.
            List<MctMeasure> mct_ts = getActionsByType(mctType, report);
            // An empty list drops the group, so the report never shows a type heading with no
            // rows.
            if (mct_ts.size() == 0)
                continue;
            for (MctMeasure measure : mct_ts) {

                // The manager can be null; the responsible column below then stays empty.
                Account responsible = measureService.getMeasureManager(measure);
                MctGeneralSupplierDossierReportData_TypeActions record_act = new MctGeneralSupplierDossierReportData_TypeActions();

                record_act.setMea_category(convertCollectionOfDomainObjectsToString(measure.getCategories()));
                record_act.setMea_organization(convertCollectionOfDomainObjectsToString(measure.getOrganizations()));
                record_act.setMea_plannedEnd(dateToString(measure.getPlannedEndDate()));
                record_act.setMea_plannedStart(dateToString(measure.getPlannedStartDate()));
                // The person linked to the account is preferred, falling back to the account
                // itself, and an empty string is used when there is no manager.
                record_act.setMea_responsible((responsible != null) ?
                        ((responsible.getPerson() != null) ? convertDomainObjectToString(responsible.getPerson()) : convertDomainObjectToString(responsible)) : "");

                record_act.setMea_schedule(measure.getTimeStatus().name());
                // The translation key is the status class's full name, a dot and the status's
                // string form.
                record_act.setMea_status(translate(measure.getStatus().getClass().getName() + "." + measure.getStatus()));
                record_act.setMea_title(measure.getName());

                record_acts.addRecord(record_act);
            }

            // The group is added only after all its rows are filled.
            reportData.addRecord(record_acts);
        }

        return reportData;
    }

}
