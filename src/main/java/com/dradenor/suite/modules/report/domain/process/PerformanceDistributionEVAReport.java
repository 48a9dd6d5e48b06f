/*
 * Rating report stored under discriminator PERFORMANCE_DISTRIBUTION_EVA, filtered by an evaluation
 * template, a region, a material group and an organization, plus two flags. Each filter is a set
 * in its own join and audit table, loaded together with the report, but the singular accessors
 * treat every set as holding at most one element. setX clears the set and adds the value, and getX
 * returns the first element or null. The plural accessors read and replace the raw sets, and
 * copy() gives the copy independent sets that hold the same elements.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("PERFORMANCE_DISTRIBUTION_EVA")
@XGOEntity(name = "performanceDistributionEVAReport", keyAttributeString = "[title]")
public class PerformanceDistributionEVAReport extends RatingReport {

	/**
	 * PDEVA_TEMPLATE pairs the non-nullable report id with template ids; loaded by a separate
	 * select together with the report, with references validated by ExistsInDB in the Flush group.
	 */
	@OneToMany
	@LazyCollection(LazyCollectionOption.FALSE)
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "PDEVA_TEMPLATE", joinColumns = @JoinColumn(name = "FKPDEVATEMPLATE_REP_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKPDEVATEMPLATE_TEMPLATE_ID"))
	@AuditJoinTable(name = "AUDIT_PDEVA_REP_TEMPLATE")
	@Relation
	@ExistsInDB(groups = Flush.class)
	private Set<EvaluationTemplate> evaluationTemplates = new HashSet<>();

	/**
	 * Returns null for an empty set; if setEvaluationTemplates put in several templates, the one
	 * returned follows HashSet order and is not predictable.
	 */
	public EvaluationTemplate getEvaluationTemplate() {
		if (evaluationTemplates.size() > 0) {
			return evaluationTemplates.iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * Clears the current set object in place, so a set handed over through setEvaluationTemplates
	 * is emptied as well; null leaves the set empty.
	 */
	public void setEvaluationTemplate(EvaluationTemplate evaluationTemplate) {
		evaluationTemplates.clear();
		if (evaluationTemplate != null) {
			evaluationTemplates.add(evaluationTemplate);
		}
	}

	/**
	 * Same mapping pattern as the templates, with its own join table and audit table for regions.
	 */
	@OneToMany
	@LazyCollection(LazyCollectionOption.FALSE)
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "PDEVA_REP_REGION", joinColumns = @JoinColumn(name = "FKPDEVAREPREGION_REP_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKPDEVAREPREGION_REGION_ID"))
	@AuditJoinTable(name = "AUDIT_PDEVA_REP_REGION")
	@Relation
	@ExistsInDB(groups = Flush.class)
	private Set<Region> regions = new HashSet<Region>();

	/**
	 * Same single-element rule: null when no region is set.
	 */
	public Region getRegion() {
		if (regions.size() > 0) {
			return regions.iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * Example: setRegion(a) and then setRegion(b) leaves only b; setRegion(null) leaves no region.
	 */
	public void setRegion(Region region) {
		regions.clear();
		if (region != null) {
			regions.add(region);
		}
	}

	/**
	 * Same mapping pattern, stored in PDEVA_REP_MG and its audit table.
	 */
	@OneToMany
	@LazyCollection(LazyCollectionOption.FALSE)
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "PDEVA_REP_MG", joinColumns = @JoinColumn(name = "FKPDEVAREPMG_REP_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKPDEVAREPMG_MG_ID"))
	@AuditJoinTable(name = "AUDIT_PDEVA_REP_MG")
	@Relation
	@ExistsInDB(groups = Flush.class)
	private Set<MaterialGroup> materialGroups = new HashSet<>();

	/**
	 * Null when the set is empty; otherwise the first element in iteration order.
	 */
	public MaterialGroup getMaterialGroup() {
		if (materialGroups.size() > 0) {
			return materialGroups.iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * Replaces any earlier material group; null clears the filter.
	 */
	public void setMaterialGroup(MaterialGroup materialGroup) {
		materialGroups.clear();
		if (materialGroup != null) {
			materialGroups.add(materialGroup);
		}
	}

	/**
	 * Same mapping pattern, stored in PDEVA_REP_ORG and its audit table.
	 */
	@OneToMany
	@LazyCollection(LazyCollectionOption.FALSE)
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "PDEVA_REP_ORG", joinColumns = @JoinColumn(name = "FKPDEVAREPORG_REP_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKPDEVAREPORG_ORG_ID"))
	@AuditJoinTable(name = "AUDIT_PDEVA_REP_ORG")
	@Relation
	@ExistsInDB(groups = Flush.class)
	private Set<Organization> organizations = new HashSet<>();

	/**
	 * Null when the set is empty; otherwise the first element in iteration order.
	 */
	public Organization getOrganization() {
		if (organizations.size() > 0) {
			return organizations.iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * Replaces any earlier organization; null clears the filter.
	 */
	public void setOrganization(Organization organization) {
		organizations.clear();
		if (organization != null) {
			organizations.add(organization);
		}
	}

	/**
	 * Written to RS_SHOW_MATERIAL_GROUP, a non-nullable column; false is also the primitive's
	 * default value.
	 */
	@Column(name = "RS_SHOW_MATERIAL_GROUP", nullable = false)
	private boolean incudeMaterialGroupChildren = false;

	/**
	 * Written to the non-nullable RS_SHOW_ORGANIZATION; with no initializer it starts as false.
	 */
	@Column(name = "RS_SHOW_ORGANIZATION", nullable = false)
	private boolean incudeOrganizationChildren;

	public boolean isIncudeMaterialGroupChildren() {
		return incudeMaterialGroupChildren;
	}

	public void setIncudeMaterialGroupChildren(boolean incudeMaterialGroupChildren) {
		this.incudeMaterialGroupChildren = incudeMaterialGroupChildren;
	}

	public boolean isIncudeOrganizationChildren() {
		return incudeOrganizationChildren;
	}

	public void setIncudeOrganizationChildren(boolean incudeOrganizationChildren) {
		this.incudeOrganizationChildren = incudeOrganizationChildren;
	}

	/**
	 * Returns the live set; the singular setter changes this same object.
	 */
	public Set<EvaluationTemplate> getEvaluationTemplates() {
		return evaluationTemplates;
	}

	/**
	 * Stores the reference as given; copy() passes a fresh set here.
	 */
	public void setEvaluationTemplates(Set<EvaluationTemplate> evaluationTemplates) {
		this.evaluationTemplates = evaluationTemplates;
	}

	public Set<Region> getRegions() {
		return regions;
	}

	public void setRegions(Set<Region> regions) {
		this.regions = regions;
	}

	public Set<MaterialGroup> getMaterialGroups() {
		return materialGroups;
	}

	public void setMaterialGroups(Set<MaterialGroup> materialGroups) {
		this.materialGroups = materialGroups;
	}

	public Set<Organization> getOrganizations() {
		return organizations;
	}

	public void setOrganizations(Set<Organization> organizations) {
		this.organizations = organizations;
	}

	/**
	 * Parent copies are built first, then every filter set is rebuilt.
	 */
	@Override
	public PerformanceDistributionEVAReport copy() {
		PerformanceDistributionEVAReport report = (PerformanceDistributionEVAReport) super.copy();
		// Fresh sets matter because the singular setters clear in place: if the sets were shared,
		// setRegion on the copy would also empty this report's regions.
		report.setEvaluationTemplates(new HashSet<>(getEvaluationTemplates()));
		report.setRegions(new HashSet<>(getRegions()));
		report.setMaterialGroups(new HashSet<>(getMaterialGroups()));
		report.setOrganizations(new HashSet<>(getOrganizations()));
		return report;
	}
}
