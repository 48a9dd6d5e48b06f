/*
 * Builds the supplier dossier report data for risk assessments. It first finds each assessment
 * type that has at least one assessment scoped to the report's supplier and passing the
 * actual-assessment and not-deleted restrictions. For each such type it loads that supplier's
 * active assessments, newest change first, and turns each one into a row of title, scope, date and
 * risk values. Both queries pass through the current user's VIEWALL permission restriction and the
 * report's material-group and organization filters. permissionService must be injected before
 * analyze runs.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;
import com.dradenor.suite.modules.report.general.analysis.AbstractModuleReportAnalysis;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;
import com.dradenor.suite.modules.report.generate.data.RISGeneralSupplierDossierReportData;
import com.dradenor.suite.modules.report.generate.data.RISGeneralSupplierDossierReportData_Assessment;
import com.dradenor.suite.modules.report.generate.data.RISGeneralSupplierDossierReportData_Type;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.RiskResultIconComponent;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.datasource.AssessmentRestrictions;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.transform.AliasToBeanResultTransformer;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class RISGeneralSupplierDossierAnalysis extends AbstractModuleReportAnalysis<GeneralSupplierDossierReport, RISGeneralSupplierDossierReportData> {

	/**
	 * Formats risk values as text, using the current user's settings at call time.
	 */
	private BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();
	/**
	 * Set through setPermissionService; both queries depend on it via applyPermissionForCriteria.
	 */
	private PermissionService permissionService;
	
	@Override
	public Class<Assessment> getModuleClass() {
		return Assessment.class;
	}
	
	@Override
	public RISGeneralSupplierDossierReportData analyze() {

		RISGeneralSupplierDossierReportData reportData = new RISGeneralSupplierDossierReportData();
		reportDataInit(reportData);
		
		// Yields one record per distinct type, with only type_id and type_name filled in;
		// assessments and counters are added in the loop below.
		List<RISGeneralSupplierDossierReportData_Type> records = getTypesBySupplier(getReport().getSupplier().getId());
		for (RISGeneralSupplierDossierReportData_Type record : records) {
			// Runs one more query for each type, so the query count grows with the number of
			// types.
			List<Assessment> assessments = getAssessmentsByType(record.getType_id());
			List<RISGeneralSupplierDossierReportData_Assessment> assessmentList = new ArrayList<RISGeneralSupplierDossierReportData_Assessment>();
			for (Assessment assessment : assessments) {
				// Besides building the row, this increments the target, tolerance and critical
				// counters on record, so those counts are complete only after the inner loop ends.
				RISGeneralSupplierDossierReportData_Assessment assessmentRecord = fillAssessmentRecordData(record, assessment); 
				assessmentList.add(assessmentRecord);
			}
			record.setAssessments(assessmentList);
			reportData.addType(record);
		}
		
		return reportData;
	}
	
	// get a list of distinct Types where Scope Suppliers of each Assessment contains the supplier of the Report
	@SuppressWarnings("unchecked")
	private List<RISGeneralSupplierDossierReportData_Type> getTypesBySupplier(Long supplierId) {
		
		DAO typeDAO = DAOImpl.createDAO(Type.class);
		DetachedCriteria typeCriteria = typeDAO.getDetachedCriteria();
		
		// This subquery returns type ids, not assessments: its projection is set to the type
		// property, which is what propertyIn compares against Type.id below.
		DetachedCriteria assessmentCriteria = DetachedCriteria.forClass(Assessment.class, "assessmentCriteria");
		applyPermissionForCriteria(assessmentCriteria);
		assessmentCriteria.add(AssessmentRestrictions.actualAssessment());
		assessmentCriteria.add(Restrictions.eq("deleteFlag", false));
		// An inner join, so assessments with no scope suppliers can never contribute a type.
		assessmentCriteria.createAlias("scopeSuppliers", "supplier");
		assessmentCriteria.add(Restrictions.eq("supplier.id", supplierId));
		
		// list of Type ids
		assessmentCriteria.setProjection(Projections.property("type"));
		
		// process filters
		processReportFilters(assessmentCriteria, getReport(), "scopeMaterialGroups", "scopeOrganizations");

		// Keeps only types whose id appears among the ids selected by the permission- and
		// filter-restricted subquery.
		typeCriteria.add(Subqueries.propertyIn("id",	assessmentCriteria));
		
		ProjectionList pList = Projections.projectionList();
		// Grouping on both id and title makes each type appear once. The aliases must match the
		// bean property names of the type record, because AliasToBeanResultTransformer sets
		// properties by alias.
		pList.add(Projections.groupProperty("id"), "type_id");
		pList.add(Projections.groupProperty("title"), "type_name");
		typeCriteria.setProjection(pList);
		
		typeCriteria.setResultTransformer(new AliasToBeanResultTransformer(RISGeneralSupplierDossierReportData_Type.class));
		
		return (List<RISGeneralSupplierDossierReportData_Type>) typeDAO.findByCriteria(typeCriteria);
	}
	
	// get all Assessments by typeId where Scope Suppliers of each Assessment contains the supplier of the Report
	@SuppressWarnings("unchecked")
	@Transactional
	private List<Assessment> getAssessmentsByType(Long typeId) {
		
		DAO assessmentDAO = DAOImpl.createDAO(Assessment.class);
		DetachedCriteria assessmentCriteria = assessmentDAO.getDetachedCriteria();
		applyPermissionForCriteria(assessmentCriteria);	
		// Uses the active restriction without the deleteFlag check, unlike the subquery that
		// selects types.
		assessmentCriteria.add(AssessmentRestrictions.active());
		assessmentCriteria.createAlias("scopeSuppliers", "supplier");
		assessmentCriteria.add(Restrictions.eq("supplier.id", getReport().getSupplier().getId()));
		assessmentCriteria.createAlias("type", "type");
		assessmentCriteria.add(Restrictions.eq("type.id", typeId));
		// Newest change first, so each type's rows are listed from the most recently updated
		// assessment down.
		assessmentCriteria.addOrder(Order.desc("changeDate"));
		// The joins on scopeSuppliers and type can return the same assessment more than once; this
		// keeps one instance per root entity.
		assessmentCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		
		// process filters
		processReportFilters(assessmentCriteria, getReport(), "scopeMaterialGroups", "scopeOrganizations");
		
		List<Assessment> assessments = assessmentDAO.findByCriteria(assessmentCriteria);
		// Initializes each assessment's material group and organizations so these associations are
		// loaded before the assessments are returned.
		for (Assessment assessment : assessments) {
			assessmentDAO.initialize(assessment.getMaterialGroup());
			assessmentDAO.initialize(assessment.getOrganizations());
		}
		
		return assessments;
	}
	
	// fill the data of one Assessment and count its Target, Tolerance and Critical in the Type record
	private RISGeneralSupplierDossierReportData_Assessment fillAssessmentRecordData(RISGeneralSupplierDossierReportData_Type record, Assessment assessment) {
		RISGeneralSupplierDossierReportData_Assessment assessmentRecord = new RISGeneralSupplierDossierReportData_Assessment();
		// Missing titles and dates become empty strings rather than null in the row.
		assessmentRecord.setAssessment_title(assessment.getTitle() != null ? assessment.getTitle() : "");	
		assessmentRecord.setCategory(convertCollectionOfDomainObjectsToString(assessment.getScopeMaterialGroups()));
		assessmentRecord.setOrganization(convertCollectionOfDomainObjectsToString(assessment.getScopeOrganizations()));
		assessmentRecord.setUpdatedOn(assessment.getChangeDate() != null ? dateToString(assessment.getChangeDate()) : "");
					
		// With no current result, all risk, likelihood and impact fields of the row stay unset.
		RiskResult result = assessment.getCurrentResult();
		if (result != null) {					
			RiskResultIconComponent riskIndex = result.getRiskIndex();
			if (riskIndex != null) {
				assessmentRecord.setRiskIndex(riskIndex.getValue() != null ? convertValueToString(riskIndex) : "");
				assessmentRecord.setRiskIndex_icon(riskIndex.getIcon());
				// Number of Target, Tolerance and Critical
				if (riskIndex.getIcon() != null) {
					// Only GREEN, YELLOW and RED are counted. For example, three assessments with
					// icons GREEN, RED and null give one target, zero tolerance and one critical,
					// while the null icon is still stored on its row.
					if (riskIndex.getIcon().equals(RiskIcon.GREEN))
						record.increaseNumberOfTarget();
					else if (riskIndex.getIcon().equals(RiskIcon.YELLOW))
						record.increaseNumberOfTolerance();
					else if (riskIndex.getIcon().equals(RiskIcon.RED))
						record.increaseNumberOfCritical();
				}
			}

			// Likelihood and impact follow the same pattern as the risk index but do not change
			// any counters.
			RiskResultIconComponent likelihood = result.getLikelihood();
			if (likelihood != null) {
				assessmentRecord.setLikelihood(likelihood.getValue() != null ? convertValueToString(likelihood) : "");
				assessmentRecord.setLikelihood_icon(likelihood.getIcon());
			}
			
			RiskResultIconComponent impact = result.getImpact();
			if (impact != null) {
				assessmentRecord.setImpact(impact.getValue() != null ? convertValueToString(impact) : "");
				assessmentRecord.setImpact_icon(impact.getIcon());
			}
		}
		return assessmentRecord;
	}
	
	private String convertValueToString(RiskResultIconComponent riskIndex) {
		// The parameter name aside, this also formats likelihood and impact components; it is
		// called only when getValue is not null.
		return bigDecimalConverter.convertToString(riskIndex.getValue(), CurrentUser.get());
	}
	
	private CriteriaRestrictionResult applyPermissionForCriteria(DetachedCriteria criteria) {
		// Applies the VIEWALL restriction to the Criteria behind the detached criteria, which is
		// why callers invoke this before adding their own restrictions. Both callers ignore the
		// returned result.
		return permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(criteria));
	}
	
	@Required
	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}
}
