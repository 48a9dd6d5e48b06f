/*
 * Builds the data for the SI supplier distribution report: how many distinct suppliers take part
 * in active SIs of one type, split by that type's result classes. analyze copies the report's
 * filters into an AbstractDistributionReportData, adds one overall count, then adds one count per
 * result class to a single detail row. Every count comes from getTotalNumberOfSuppliers. It builds
 * a permission-filtered Hibernate criteria on StrategicImportance, joins the scope suppliers and
 * projects a distinct count. The same region, material group and organization filters feed the
 * overall count and each class count.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.ICriteriaBuilder;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.report.domain.SIDistributionReport;
import com.dradenor.suite.modules.report.generate.data.AbstractDistributionDetail;
import com.dradenor.suite.modules.report.generate.data.AbstractDistributionReportData;
import com.dradenor.suite.modules.report.utils.ReportUtils;
import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.domain.type.StiType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class SIDistributionReportAnalysis extends AbstractSIReportAnalysis<SIDistributionReport> {

	/**
	 * Used both to build the criteria and to run the count query.
	 */
	@Autowired
	private HibernateTemplate template;

	/**
	 * Restricts each count to SIs the current user may view at VIEWALL level.
	 */
	@Resource(name = "permissionService")
	private PermissionService permissionService;

	/**
	 * Needs a report with a non-null type, because the type's title and result classes are read
	 * without a null check.
	 */
	@Override
	public Object analyze() {
		SIDistributionReport report = getReport();

		AbstractDistributionReportData generatorReportData = new AbstractDistributionReportData();

		// The report always holds exactly one detail, and every per-class entry is added to it.
		List<AbstractDistributionDetail> details = new ArrayList<AbstractDistributionDetail>();
		generatorReportData.setDetailCollection(details);

		AbstractDistributionDetail detail = new AbstractDistributionDetail();
		details.add(detail);

		StiType type = report.getType();
		Region region = report.getRegion();
		MaterialGroup materialGroup = report.getMaterialGroup();
		boolean includeMaterialGroupChildren = report.isIncludeMaterialGroupChildren();
		Organization organization = report.getOrganization();
		boolean includeOrganizationChildren = report.isIncludeOrganizationChildren();

		generatorReportData.setReportTitle(report.getTitle());
		// Absent filters are shown as empty strings, and the include-children flags as the
		// translated yes or no labels.
		generatorReportData.setValueCategory(materialGroup != null ? ReportUtils.getSafeTranslation(materialGroup.getName()) : "");
		generatorReportData.setValueCategoryIncludeChildren(includeMaterialGroupChildren ? translate("button.yes") : translate("button.no"));
		generatorReportData.setValueOrganization(organization != null ? ReportUtils.getSafeTranslation(organization.getName()) : "");
		generatorReportData.setValueOrganizationIncludeChildren(includeOrganizationChildren ? translate("button.yes") : translate("button.no"));
		generatorReportData.setValueRegion(region != null ? ReportUtils.getSafeTranslation(region.getName()) : "");
		// Passing a null class counts suppliers across all classes of the type.
		generatorReportData.setValueTotalNumber(String.valueOf(getTotalNumberOfSuppliers(type, null, region, materialGroup, includeMaterialGroupChildren, organization, includeOrganizationChildren)));
		generatorReportData.setValueType(ReportUtils.getSafeTranslation(type.getTitle()));

		// Classes are ordered by ascending maximum percentage: for 40 and 70 the comparator gives
		// -30, so the 40 class comes first. Two classes with the same maximum percentage compare
		// as equal, so the set keeps only one of them.
		Set<StiResultClass> classesSorted = new TreeSet<>(new Comparator<StiResultClass>() {

			@Override
			public int compare(StiResultClass o1, StiResultClass o2) {
				return o1.getMaxPercentage() - o2.getMaxPercentage();
			}
		});
		classesSorted.addAll(type.getResultClasses());

		for (StiResultClass iClass : classesSorted) {
			AbstractDistributionDetail.SupplierPerClass supplierPerClass = detail.getSupplierPerClass();
			supplierPerClass.setClassName(ReportUtils.getSafeTranslation(iClass.getText()));
			// Runs one query per class with the same filters as the overall count, plus a
			// restriction to this class.
			Long numberOfSuppliersPerClass = getTotalNumberOfSuppliers(type, iClass, region, materialGroup, includeMaterialGroupChildren, organization, includeOrganizationChildren);
			supplierPerClass.setNumberOfSuppliers(numberOfSuppliersPerClass);
			detail.addSupplierPerClass(supplierPerClass);
		}

		// Translations are set before checkAllParametersInit, which runs last on the filled data.
		generatorReportData.setTranslations(getReportTranslations());
		generatorReportData.checkAllParametersInit();
		return generatorReportData;
	}

	@Override
	public Map<String, String> getReportTranslations() {
		Map<String, String> translations = getCommonReportTranslations();

		translations.put("pTitleCategory", translate("distribution.report.title.category"));
		translations.put("pTitleCategoryIncludeChildren", translate("distribution.report.title.category.include.children"));
		translations.put("pTitleRegion", translate("distribution.report.title.region"));
		translations.put("pTitleOrganization", translate("distribution.report.title.organization"));
		translations.put("pTitleOrganizationIncludeChildren", translate("distribution.report.title.organization.include.children"));
		translations.put("pTitleTotalNumber", translate("supplier.class.distribution.si.title.total.number"));
		translations.put("pTitleObject", translate("si.distribution.title.type"));

		return translations;
	}

	/**
	 * Returns the number of distinct suppliers in active SIs of the given type,
	 * restricted to the given class when one is passed and to the optional
	 * region, material group and organization filters.
	 */
	public long getTotalNumberOfSuppliers(StiType type, StiResultClass iClass, Region region, MaterialGroup materialGroup, boolean includeMaterialGroupChildren, Organization organization, boolean includeOrganizationChildren) {
		// Runs a query on the StrategicImportance entity name resolved from metadata, with the
		// permission restriction applied before any report filter is added.
		ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(template);
		criteriaBuilder.setEntityName(MetadataUtil.getStaticEntityByClass(StrategicImportance.class).getName());
		DetachedCriteria criteriar = criteriaBuilder.createCustomDetachedCriteria();
		permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(criteriar));

		// Joins the scope suppliers, so an SI contributes one row per supplier.
		criteriar.createAlias("scopeSuppliers", "supplier");

		// The region's id is matched against the id of the supplier's house address country.
		if (region != null) {
			criteriar.createAlias("supplier.houseAddress.country", "country");
			criteriar.add(Restrictions.eq("country.id", region.getId()));
		}

		// Counts distinct supplier ids, so a supplier in several matching SIs is counted once.
		criteriar.setProjection(Projections.countDistinct("supplier.id"));

		criteriar.add(Restrictions.eq("status", StiStatus.ACTIVE));

		criteriar.createAlias("type", "type");
		criteriar.add(Restrictions.eq("type.id", type.getId()));
		// With a class given, only SIs whose result class is that class are counted.
		if (iClass != null)
			criteriar.add(Restrictions.eq("resultClass", iClass));

		// Joins the SI's scope material groups and filters on them.
		if (materialGroup != null) {
			criteriar.createAlias("scopeMaterialGroups", "categories");
			// With children included, a group matches if it is the selected group or any
			// HMaterialGroup row whose parentId equals its id, which means direct children only.
			if (includeMaterialGroupChildren) {
				DetachedCriteria hChildCategoryCriteria = DetachedCriteria.forEntityName("HMaterialGroup").add(Restrictions.eq("parentId", materialGroup.getId())).setProjection(Projections.property("id"));
				criteriar.add(Restrictions.or(Restrictions.eq("categories.id", materialGroup.getId()), Subqueries.propertyIn("categories.id", hChildCategoryCriteria)));
			} else {
				criteriar.add(Restrictions.eq("categories.id", materialGroup.getId()));
			}
		}

		// Organization filtering follows the same pattern as the material group, using the
		// HOrganization hierarchy.
		if (organization != null) {
			criteriar.createAlias("scopeOrganizations", "organizations");
			if (includeOrganizationChildren) {
				DetachedCriteria hChildOrganizationCriteria = DetachedCriteria.forEntityName("HOrganization").add(Restrictions.eq("parentId", organization.getId())).setProjection(Projections.property("id"));
				criteriar.add(Restrictions.or(Restrictions.eq("organizations.id", organization.getId()), Subqueries.propertyIn("organizations.id", hChildOrganizationCriteria)));
			} else {
				criteriar.add(Restrictions.eq("organizations.id", organization.getId()));
			}
		}

		// A count projection yields a single row, so the first element is the total.
		return (Long) template.findByCriteria(criteriar).get(0);
	}

}
