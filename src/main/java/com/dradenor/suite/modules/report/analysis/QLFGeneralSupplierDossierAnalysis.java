/*
 * Builds the QLF section of a general supplier dossier report. analyze initialises the data
 * object, then builds one row for each distinct requirement in the supplier's approval. It then
 * queries the ids of released, non-deleted assessments scoped to that supplier and loads each one
 * to fill an assessment row. Both lists are set on the report data, and the supplier is added to
 * the QLF data only when at least one list is non-empty. The assessment query is narrowed by the
 * current user's view-all permissions and by the report's material group and organization filters.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.services.impl.QLFApprovalServiceImpl;
import com.dradenor.suite.modules.report.general.analysis.AbstractModuleReportAnalysis;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;
import com.dradenor.suite.modules.report.generate.data.QLFGeneralSupplierDossierReportData;
import com.dradenor.suite.modules.report.generate.data.QLFGeneralSupplierDossierReportData_Assessments;
import com.dradenor.suite.modules.report.generate.data.QLFGeneralSupplierDossierReportData_Requirements;
import com.dradenor.suite.modules.report.utils.ReportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.FetchMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

public class QLFGeneralSupplierDossierAnalysis
    extends AbstractModuleReportAnalysis<GeneralSupplierDossierReport, QLFGeneralSupplierDossierReportData> {

  @Autowired
  QLFApprovalServiceImpl                                 approvalService;
  @Operator(Assessment.class)
  private Loader<Assessment>                             assessmentLoader;
  @Resource(name = "permissionService")
  private PermissionServiceImpl                          permissionService;

  @Override
  public Class getModuleClass(){
    return Approval.class;
  }

  /**
   * Returns an empty list when the supplier has no approval or the approval's status set is null.
   * Otherwise the requirements are deduplicated, sorted by the ascending comparator, and turned
   * into one row each, with the translated title, translated status and change date.
   */
  public List<QLFGeneralSupplierDossierReportData_Requirements> getRequirementsBySupplier(GeneralSupplierDossierReport report){
    Supplier supplier = report.getSupplier();
    Approval approval = this.approvalService.findApprovalBySupplier(supplier);

    List<QLFGeneralSupplierDossierReportData_Requirements> requirementsRecords = new ArrayList<QLFGeneralSupplierDossierReportData_Requirements>();

    if(null != approval && null != approval.getStatuses()){
      List<Requirement> requirements = this.getRequirementByStatuses(approval.getStatuses());
      Collections.sort(requirements, new StringRepresentableAscComparator());
      for(Requirement req : requirements){
        QLFGeneralSupplierDossierReportData_Requirements record = new QLFGeneralSupplierDossierReportData_Requirements();

        record.setRequirement_name(ReportUtils.getSafeTranslation(req.getTitle()));
        // The status is searched for again among all of the approval's statuses. The row therefore
        // shows the first match in that set's iteration order, which need not be the status the
        // requirement was collected from.
        record.setRequirement_status(this.translate(EnumTranslationUtil.generateTranslationKey(this.getStatusByRequirement(req, approval.getStatuses()).getValue())));
        record.setRequirement_updatedOn(this.dateToString(req.getChangeDate()));
        requirementsRecords.add(record);

      }
      return requirementsRecords;
    }
    else{
      return requirementsRecords;
    }
  }

  /**
   * Deduplicates with List.contains, which uses equals, and keeps the first-seen order of the
   * set's iteration. For example, statuses pointing to requirements A, A and B yield [A, B].
   */
  private List<Requirement> getRequirementByStatuses(Set<ApprovalStatus> approvalStatuses){
    List<Requirement> requirements = new ArrayList<Requirement>();

    for(ApprovalStatus status : approvalStatuses){
      if(!requirements.contains(status.getRequirement())){
        requirements.add(status.getRequirement());
      }
    }
    return requirements;
  }

  /**
   * Returns the first status, in the set's iteration order, that also appears in the requirement's
   * own status collection, or null if none does.
   */
  private ApprovalStatus getStatusByRequirement(Requirement requirement, Set<ApprovalStatus> approvalStatuses){

    for(ApprovalStatus status : approvalStatuses){
      if(requirement.getApprovalStatuses().contains(status)){
        return status;
      }
    }
    return null;

  }

  /**
   * Returns assessment ids, cast to Long by analyze, ordered by release date with the newest
   * first.
   */
  public List getAssessmentsBySupplier(GeneralSupplierDossierReport report){
    Supplier supplier = report.getSupplier();
    DetachedCriteria criteria = DetachedCriteria.forClass(Assessment.class, "qlfAssessment");
    // Permission restrictions are added to the underlying criteria before any report-specific
    // restriction.
    this.permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(criteria));

    //Supplier
    criteria.createCriteria("scopeSuppliers", "supplier");
    // Joins the scope suppliers under the alias "supplier"; an assessment matches if any of its
    // scope suppliers has the report supplier's id.
    criteria.add(Restrictions.eq("supplier.id", supplier.getId()));
    criteria.setFetchMode("scopeSuppliers", FetchMode.JOIN);

    criteria.add(Restrictions.eq("status", InquiryStatus.RELEASED));
    criteria.add(Restrictions.eq("deleteFlag", false));

    //seria attribute
    DetachedCriteria seriaAttrubuteCriteria = DetachedCriteria.forClass(SeriaAttribute.class, "seriaAttributeCriteria");
    // Correlated subquery on the outer alias. An assessment passes if a seria attribute linked to
    // it has lastRelease set, or if its seriaAttribute collection is empty.
    seriaAttrubuteCriteria.add(Restrictions.eqProperty("inquiry.id", criteria.getAlias() + ".id"));
    seriaAttrubuteCriteria.add(Restrictions.eq("lastRelease", true));
    seriaAttrubuteCriteria.setProjection(Projections.id());

    criteria.add(
        Restrictions.or(AdvancedSubqueries.exists(seriaAttrubuteCriteria),
            Restrictions.isEmpty("seriaAttribute")));

    // Apply report filters
    this.processReportFilters(criteria, report, "scopeMaterialGroups", "scopeOrganizations");

    // analyze keeps this order, so the assessment rows appear newest release first.
    criteria.addOrder(Order.desc("releaseDate"));

    // Projecting to the id alone makes the query return ids instead of entities; each full entity
    // is loaded separately in analyze.
    criteria.setProjection(Projections.id());
    return this.hibernateTemplate.findByCriteria(criteria);
  }

  @Override
  public QLFGeneralSupplierDossierReportData analyze(){
    QLFGeneralSupplierDossierReportData reportData = new QLFGeneralSupplierDossierReportData();
    GeneralSupplierDossierReport report = this.getReport();
    // Initialisation runs before any data is set on the object.
    this.reportDataInit(reportData);
    List<QLFGeneralSupplierDossierReportData_Requirements> requirements = this.getRequirementsBySupplier(report);
    List assessmentIds = this.getAssessmentsBySupplier(report);
    List<QLFGeneralSupplierDossierReportData_Assessments> listOfAssessments = new ArrayList<QLFGeneralSupplierDossierReportData_Assessments>();
    for(Object id : assessmentIds){
      // The Long cast depends on the id projection in getAssessmentsBySupplier.
      Assessment assessment = this.assessmentLoader.load((Long)id);
      QLFGeneralSupplierDossierReportData_Assessments record = new QLFGeneralSupplierDossierReportData_Assessments();
      record.setAssessment_title(assessment.getName());
      // Follows the questionnaire pointer to the questionnaire and translates its title.
      record.setQuestionnaire_title(ReportUtils.getSafeTranslation(assessment.getQuestionnairePointer().getQuestionnaire().getTitle()));
      record.setStatus(this.translate(EnumTranslationUtil.generateTranslationKey(assessment.getStatus())));
      record.setCreatedOn(this.dateToString(assessment.getCreatedDate()));
      record.setReleasedOn(this.dateToString(assessment.getReleaseDate()));
      record.setCriticalMarkings(assessment.getCriticalMarkings());
      record.setKoMarkings(assessment.getKOMarkings());
      listOfAssessments.add(record);

    }
    reportData.setAssessments(listOfAssessments);
    reportData.setRequirements(requirements);
    // For example, zero assessments and two requirements still adds the supplier; only two empty
    // lists skip it.
    if(listOfAssessments.size() > 0 || requirements.size() > 0){
      reportData.addQlfData(report.getSupplier());
    }

    return reportData;
  }

}
