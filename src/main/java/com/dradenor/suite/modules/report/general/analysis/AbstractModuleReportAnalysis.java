/*
 * Base for the per-section analyses of a modular report: a subclass receives the report definition
 * through init and then builds its own data object in analyze. The category, icon and order set by
 * Spring describe the section. reportDataInit copies them onto the data object, and the
 * coordinating analysis uses them to pick and sort sections. The helpers turn nulls into empty
 * strings, format dates and domain objects, look up translations, and add material-group and
 * organization filters to a Hibernate query. init must run before analyze, because analyze reads
 * the report that init stores.
 */
package com.dradenor.suite.modules.report.general.analysis;

import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.modules.report.definition.IReportDefinition;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.CategoryReportType;
import com.dradenor.suite.modules.report.frontend.model.icon.ReportIcon;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;
import com.dradenor.suite.modules.report.generate.data.AbstractModuleGeneratorReportData;

import java.util.Collection;
import java.util.Date;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public abstract class AbstractModuleReportAnalysis<RD extends IReportDefinition, SGRD extends AbstractModuleGeneratorReportData> {

	@Autowired
	protected HibernateTemplate hibernateTemplate;

	/**
	 * Returns null here, which the dossier analysis treats as "no permission check". A subclass
	 * returns a domain class so that its section is built only for users authorized for VIEWALL on
	 * that class.
	 */
	public Class getModuleClass() {
		return null;
	}

	private CategoryReportType categoryReportType;
	private ReportIcon reportIcon;
	private int moduleOrder;

	public CategoryReportType getCategoryReportType() {
		return categoryReportType;
	}

	public ReportIcon getReportIcon() {
		return reportIcon;
	}

	public int getModuleOrder() {
		return moduleOrder;
	}

	@Required
	public void setCategoryReportType(CategoryReportType categoryReportType) {
		this.categoryReportType = categoryReportType;
	}

	@Required
	public void setReportIcon(ReportIcon reportIcon) {
		this.reportIcon = reportIcon;
	}

	@Required
	public void setModuleOrder(int moduleOrder) {
		this.moduleOrder = moduleOrder;
	}

	@Autowired
	@Qualifier(value = "domainObjectConversionUtil")
	private DomainObjectConversionUtil domainObjectConversionUtil;

	@Autowired
	TranslationProvider translationProvider;

	private DateConverter dateConverter = new DateConverter();

	/**
	 * Holds the definition for the current run; each init call replaces it, so an instance keeps
	 * only the last report it was given.
	 */
	private RD report;

	public RD getReport() {
		return report;
	}

	public void init(RD report) {
		this.report = report;
	}

	public abstract SGRD analyze();

	/**
	 * Maps null to the empty string and passes every other value through unchanged.
	 */
	protected String safeString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Stamps the section's order, category and icon onto the data object; subclasses call it from
	 * analyze, before or after filling their own fields.
	 */
	protected void reportDataInit(SGRD reportData) {
		reportData.setOrder(getModuleOrder());
		reportData.setCategoryReportType(getCategoryReportType());
		reportData.setReportIcon(getReportIcon());
	}

	/**
	 * A null or empty collection yields "" without calling the conversion utility.
	 */
	protected String convertCollectionOfDomainObjectsToString(final Collection<? extends IDomainObject> domainObjects) {
		return CollectionUtils.isEmpty(domainObjects) ? ""
				: domainObjectConversionUtil.convertCollectionOfDomainObjectsToString(domainObjects);

	}

	protected String convertDomainObjectToString(final IDomainObject domainObject) {
		return domainObject == null ? "" : domainObjectConversionUtil.convertDomainObjectToString(domainObject);

	}

	/**
	 * Delegates to the DateConverter with the current user passed along, so the result can depend
	 * on who runs the report.
	 */
	protected String dateToString(Date date) {
		return dateConverter.convertToString(date, CurrentUser.get());
	}

	protected String translate(String key) {
		return translationProvider.getTranslation(key);
	}

	/**
	 * For each of material group and organization that the report sets, left-joins the given path
	 * under a fixed alias and requires the joined id to match. With the include-children flag,
	 * rows whose parentId equals the selected id also match, one level deep only: selecting 7
	 * matches 7 and child 8 (parentId 7), but not 10 whose parentId is 8. With neither set,
	 * criteria is left unchanged.
	 */
	protected void processReportFilters(DetachedCriteria criteria, GeneralSupplierDossierReport report,
			String materialGroupField, String organizationFiled) {
		if (report.getMaterialGroup() != null) {
			criteria.createAlias(materialGroupField, "categories", Criteria.LEFT_JOIN);

			if (report.isIncludeMaterialGroupChildren()) {
				DetachedCriteria hChildCategoryCriteria = DetachedCriteria.forEntityName("HMaterialGroup")
						.add(Restrictions.eq("parentId", report.getMaterialGroup().getId()))
						.setProjection(Projections.property("id"));

				criteria.add(Restrictions.or(Restrictions.eq("categories.id", report.getMaterialGroup().getId()),
						Subqueries.propertyIn("categories.id", hChildCategoryCriteria)));
			} else {
				criteria.add(Restrictions.eq("categories.id", report.getMaterialGroup().getId()));
			}
		}

		if (report.getOrganization() != null) {
			criteria.createAlias(organizationFiled, "organizations", Criteria.LEFT_JOIN);

			if (report.isIncludeOrganizationChildren()) {
				DetachedCriteria hChildOrganizationCriteria = DetachedCriteria.forEntityName("HOrganization")
						.add(Restrictions.eq("parentId", report.getOrganization().getId()))
						.setProjection(Projections.property("id"));

				criteria.add(Restrictions.or(Restrictions.eq("organizations.id", report.getOrganization().getId()),
						Subqueries.propertyIn("organizations.id", hChildOrganizationCriteria)));
			} else {
				criteria.add(Restrictions.eq("organizations.id", report.getOrganization().getId()));
			}

		}
	}
}
