/*
 * Contract for an inquiry. It covers its creation date, name, questionnaire, scope period, and
 * scope suppliers, material groups, regions and organizations. It also covers status, type,
 * evaluation template and the dependency records that link it to other inquiries. It extends
 * IBasicEntity and IParticipantsSupport, so implementations also carry whatever those contracts
 * declare. Dependency records can be changed one at a time with add and remove, or replaced as a
 * whole set. Criteria set and the enhanced-scorecard flag are exposed only as getters here.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.IInquiryDependencyRecord;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * Interface for the abstract inquiry.
 */
public interface IAbstractInquiry extends Cloneable, IBasicEntity, IParticipantsSupport {

  Date getCreatedDate();

  void setCreatedDate(Date date);

  String getName();

  void setName(String name);

  IAbstractQuestionnaire getQuestionnaire();

  void setQuestionnaire(IAbstractQuestionnaire questionnaire);

  Date getScopeFrom();

  void setScopeFrom(Date date);

  Date getScopeTo();

  void setScopeTo(Date date);

  /**
   * Add dependency between inquiries to the set.
   *
   * @param irecord
   */
  void addInquiryDependencyRecord(IInquiryDependencyRecord irecord);

  /**
   * Remove dependency between inquiries from the set.
   *
   * @param irecord
   */
  void removeInquiryDependencyRecord(IInquiryDependencyRecord irecord);

  /**
   * Set of dependencies between inquiries using this set.
   *
   * @return the dependencyRecords set.
   */
  Set<IInquiryDependencyRecord> getDependencyRecords();

  /**
   * Set of dependencies between inquiries using this set.
   *
   * @param dependencyRecords
   *          a new dependencyRecords set.
   */
  void setDependencyRecords(Set<IInquiryDependencyRecord> dependencyRecords);

  /**
   * Scope getters return a Collection while the matching setters require a Set. Callers may only
   * read through the Collection type, and they must build a Set to replace the scope.
   */
  Collection<Supplier> getScopeSuppliers();

  void setScopeSuppliers(Set<Supplier> suppliers);

  Supplier getSupplier();

  void setSupplier(Supplier supplier);

  Collection<MaterialGroup> getScopeMaterialGroups();

  void setScopeMaterialGroups(Set<MaterialGroup> classifications);

  Collection<Region> getScopeRegions();

  void setScopeRegions(Set<Region> regions);

  Collection<Organization> getScopeOrganizations();

  void setScopeOrganizations(Set<Organization> organizations);

  InquiryStatus getStatus();

  void setStatus(InquiryStatus status);

  /**
   * IInquiry narrows this return type to IInquiry, so code holding the narrower interface gets a
   * copy of the same interface type back.
   */
  IAbstractInquiry copy();

  void setId(Long id);

  IInquiryDependencyRecord createInquirydependencyRecord();

  IInquiryType getType();

  void setType(IInquiryType inquiryType);

  /**
   * Get Questionnaire pointer.
   * 
   * @return the Questionnaire pointer.
   */
  IHistorizableObjectPointer getQuestionnairePointer();

  /**
   * No setter is declared for the criteria set or for isBasedOnEnhancedScorecard, so this contract
   * offers no way to change them.
   */
  CriteriaSet getCriteriaSet();

  boolean isBasedOnEnhancedScorecard();

  EvaluationTemplate getEvaluationTemplate();

  void setEvaluationTemplate(EvaluationTemplate evaluationTemplate);

}
