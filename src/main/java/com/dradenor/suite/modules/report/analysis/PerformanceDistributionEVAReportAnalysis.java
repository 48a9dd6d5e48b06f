/*
 * Counts how many distinct suppliers appear in released, non-deleted ratings of one evaluation
 * template. The counts can be narrowed by supplier country, material group and organization, each
 * optionally widened to its HMaterialGroup or HOrganization children. analyze fills one
 * distribution detail with the filter values as text, the overall count, and one count per result
 * class of the template type, with classes ordered by ascending maximum percentage. Every count is
 * a separate Hibernate criteria query built by getTotalNumberOfSuppliers, with the permission
 * service's restrictions for the current user added. The injected maxRating value decides which
 * class includes its upper bound.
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
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.report.domain.process.PerformanceDistributionEVAReport;
import com.dradenor.suite.modules.report.generate.data.AbstractDistributionDetail;
import com.dradenor.suite.modules.report.generate.data.AbstractDistributionReportData;

import java.math.BigDecimal;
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
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class PerformanceDistributionEVAReportAnalysis extends AbstractRatingReportAnalysis<PerformanceDistributionEVAReport> {

	/**
	 * Used both to build the criteria and to run them.
	 */
	@Autowired
	private HibernateTemplate template;
	
	@Resource(name = "permissionService")
    private PermissionService permissionService;

	private int minRating;
	/**
	 * Top of the percentage scale: only the class whose maximum equals this value includes that
	 * maximum in its range.
	 */
	private int maxRating;

	public Object analyze() {
		PerformanceDistributionEVAReport report = getReport();
		AbstractDistributionReportData generatorReportData = new AbstractDistributionReportData();
		List<AbstractDistributionDetail> details = new ArrayList<AbstractDistributionDetail>();
		generatorReportData.setDetailCollection(details);
		AbstractDistributionDetail detail = new AbstractDistributionDetail();
		details.add(detail);
		
		Region region = report.getRegion();
		MaterialGroup materialGroup = report.getMaterialGroup();
		boolean includeMaterialGroupChildren = report.isIncudeMaterialGroupChildren();
		Organization organization = report.getOrganization();
		boolean includeOrganizationChildren = report.isIncudeOrganizationChildren();
		
		generatorReportData.setReportTitle(report.getTitle());
		generatorReportData.setValueCategory(convertDomainObjectToString(materialGroup));
		generatorReportData.setValueCategoryIncludeChildren(includeMaterialGroupChildren ? translate("button.yes") : translate("button.no"));
		generatorReportData.setValueOrganization(convertDomainObjectToString(organization));
		generatorReportData.setValueOrganizationIncludeChildren(includeOrganizationChildren ? translate("button.yes") : translate("button.no"));
		generatorReportData.setValueRegion(convertDomainObjectToString(region));
		// A null class means no percentage range is applied, giving the total across all classes.
		generatorReportData.setValueTotalNumber(String.valueOf(getTotalNumberOfSuppliers(report.getEvaluationTemplate(), null, 
				region, materialGroup, includeMaterialGroupChildren, 
				organization, includeOrganizationChildren)));
		generatorReportData.setValueType(getSafeTranslation(report.getEvaluationTemplate().getTitle()));
		
		// Orders classes by ascending maximum percentage, e.g. maxima 80, 50, 100 iterate as 50,
		// 80, 100; two classes with the same maximum compare as equal, so the TreeSet keeps only
		// one of them.
		Set<IInquiryClass> classesSorted = new TreeSet<IInquiryClass>(new Comparator<IInquiryClass>() {
			@Override
			public int compare(IInquiryClass o1, IInquiryClass o2) {
				return o1.getMaxPercentage() - o2.getMaxPercentage();
			}
		});
		classesSorted.addAll(report.getEvaluationTemplate().getType().getInquiryClasses());
		
		for(IInquiryClass iClass: classesSorted){
			AbstractDistributionDetail.SupplierPerClass supplierPerClass = detail.getSupplierPerClass();
			supplierPerClass.setClassName(getSafeTranslation(iClass.getText()));
			
			// Each class runs its own count query, so a template type with three classes costs
			// four queries including the total.
			Long numberOfSuppliersPerClass = getTotalNumberOfSuppliers(
					report.getEvaluationTemplate(), iClass,
					region, 
					materialGroup, includeMaterialGroupChildren, 
					organization, includeOrganizationChildren);
			supplierPerClass.setNumberOfSuppliers(numberOfSuppliersPerClass);
			detail.addSupplierPerClass(supplierPerClass);
		}
		
		generatorReportData.checkAllParametersInit();
		generatorReportData.setTranslations(getReportTranslations());
		
		return generatorReportData;
	}

	/**
	 * Builds and runs one count query over ratings of the given template; the template must be
	 * non-null since its id is read. Aliases are created before the restrictions that use their
	 * paths, and each optional filter adds its own join only when set.
	 */
	public long getTotalNumberOfSuppliers(EvaluationTemplate evaluationTemplate, IInquiryClass iClass, Region region, MaterialGroup materialGroup, 							
			boolean includeMaterialGroupChildren, Organization organization, boolean includeOrganizationChildren) {
		ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(template);
        criteriaBuilder.setEntityName(MetadataUtil.getStaticEntityByClass(Rating.class).getName());
		DetachedCriteria criteriar = criteriaBuilder.createCustomDetachedCriteria();
		
		// The permission service adds its restrictions for the current user at the VIEWALL level
		// to the same underlying criteria, before the report's own filters are added.
		this.permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(criteriar));
		
		// Counting distinct supplier ids over this join means a supplier in several matching
		// ratings counts once.
		criteriar.createAlias("scopeSuppliers", "supplier");
		
		if (region != null) {
			// A region is matched by comparing the supplier's house address country id with the
			// region's id.
			criteriar.createAlias("supplier.houseAddress.country", "country");
			criteriar.add(Restrictions.eq("country.id",region.getId()));
		}
		
		criteriar.setProjection(Projections.countDistinct("supplier.id"));
		
		criteriar.add(Restrictions.eq("status", InquiryStatus.RELEASED));
		criteriar.add(Restrictions.ne("deleteFlag", true));
		criteriar.createAlias("evaluationTemplate","evaluationTemplate");
		criteriar.add(Restrictions.eq("evaluationTemplate.id", evaluationTemplate.getId()));
		// The minimum is inclusive and the maximum exclusive, except at the top of the scale.
		// Example with maxRating 100 and classes 0–50, 50–80, 80–100: a result of 50 lands in the
		// second class, 80 in the third, and 100 also in the third.
		if(iClass != null){
			criteriar.add(Restrictions.ge("resultPercentage", BigDecimal.valueOf(iClass.getMinPercentage())));
			if(iClass.getMaxPercentage() == maxRating){
				// MaxPercentage is included in this class
				criteriar.add(Restrictions.le("resultPercentage", BigDecimal.valueOf(iClass.getMaxPercentage())));
			}else{
				// Default, MaxPercentage is the Min of the next class 
				criteriar.add(Restrictions.lt("resultPercentage", BigDecimal.valueOf(iClass.getMaxPercentage())));
			}						
		}
		if(materialGroup!=null){
			criteriar.createAlias("scopeMaterialGroups", "categories");
			if(includeMaterialGroupChildren){
				// The subquery selects ids of HMaterialGroup rows whose parentId is this group's
				// id; a rating matches if any of its groups is the group itself or one of those
				// ids.
				DetachedCriteria hChildCategoryCriteria = DetachedCriteria.forEntityName("HMaterialGroup").
						add(Restrictions.eq("parentId", materialGroup.getId())).
						setProjection(Projections.property("id"));
				criteriar.add(
					Restrictions.or(
							Restrictions.eq("categories.id", materialGroup.getId()),
							Subqueries.propertyIn("categories.id", hChildCategoryCriteria)
					)
				);
			}else{
				criteriar.add(Restrictions.eq("categories.id", materialGroup.getId()));
			}
		}
		
		if(organization!=null){
			criteriar.createAlias("scopeOrganizations", "organizations");
			if(includeOrganizationChildren){
				// Same pattern as the material groups, using HOrganization rows whose parentId is
				// this organization's id.
				DetachedCriteria hChildOrganizationCriteria = DetachedCriteria.forEntityName("HOrganization").
						add(Restrictions.eq("parentId", organization.getId())).
						setProjection(Projections.property("id"));
				criteriar.add(
					Restrictions.or(
							Restrictions.eq("organizations.id", organization.getId()),
							Subqueries.propertyIn("organizations.id", hChildOrganizationCriteria)
					)
				);
			}else{
				criteriar.add(Restrictions.eq("organizations.id", organization.getId()));
			}
		}
		
		// The count projection makes the result a single row holding a Long, which is unboxed on
		// return.
		@SuppressWarnings("rawtypes")
		List lTotalCount = template.findByCriteria(criteriar);
		Long totalCount = (Long)lTotalCount.get(0);
		
		return totalCount;
	}
	
	private String getKeyAttrString(String key,String value) {
		
		if (key == null && value == null)
			return "";
		if (key == null)
			return value;
		if (value == null)
			return key;
		
		return new StringBuilder(key).append(", ").append(value).toString();
	}

	/**
	 * Adds the distribution report's header labels to the common set.
	 */
	public Map<String, String> getReportTranslations() {
		Map<String, String> translations = getCommonReportTranslations();
		translations.put("pTitleCategory", translate("distribution.report.title.category"));
		translations.put("pTitleCategoryIncludeChildren", translate("distribution.report.title.category.include.children"));
		translations.put("pTitleRegion", translate("distribution.report.title.region"));
		translations.put("pTitleOrganization", translate("distribution.report.title.organization"));
		translations.put("pTitleOrganizationIncludeChildren", translate("distribution.report.title.organization.include.children"));
		translations.put("pTitleTotalNumber", translate("supplier.class.distribution.eva.title.total.number"));
		translations.put("pTitleObject", translate("supplier.class.distribution.eva.title.template"));
		return translations;
	}
	
	/**
	 * Spring's Required check demands this property be configured; the string is parsed with
	 * Integer.parseInt, so non-numeric text throws NumberFormatException.
	 */
	@Required
	public void setMinRating(String minRating) {
		this.minRating = Integer.parseInt(minRating);
	}
	
	/**
	 * Parsed the same way; the parsed value is compared with each class maximum in
	 * getTotalNumberOfSuppliers.
	 */
	@Required
	public void setMaxRating(String maxRating) {
		this.maxRating = Integer.parseInt(maxRating);
	}

}
