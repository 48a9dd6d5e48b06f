/*
 * Defines a dependency rule that ties a source question, chapter or criteria set to a target
 * question in a scorecard template, with enum settings for each reference dimension, the
 * calculation and the referencing method. Questions, chapters and criteria sets are held as
 * history pointers: each object setter converts an object to its pointer, each object getter
 * resolves the pointer back, and null clears the pointer or yields null. The rule owns its list of
 * step distributions, which are saved and removed with it. copy() delegates to copyTyped, which
 * deep-copies those distributions.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.ReferencingMethod;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Target;
import org.hibernate.envers.AuditMappedBy;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "EVA_DEPENDENCYRULE")
@RelatedEntity(name = "evaDependencyRule", XGOClass = ScorecardTemplate.class)
public class EVADependencyRule extends DomainObjectVersionable {

	@ManyToOne(targetEntity = RatingType.class)
	@JoinColumn(name = "FKDEPRULERATINGTYPE_ID")
	@Target(RatingType.class)
	@Relation(relatedEntityClass = RatingType.class)
	private RatingType inquiryType;
	/**
	 * Each reference-rule enum here is stored by constant name in a 256-character column named
	 * after the field, so renaming a constant strands stored values while reordering is harmless;
	 * all seven reference rules follow this pattern.
	 */
	@Column(name = "categoryReferenceRule", length = 256)
	@Enumerated(EnumType.STRING)
	@Attribute
	private CategoryReferenceRule categoryReferenceRule;
	@Column(name = "organizationReferenceRule", length = 256)
	@Enumerated(EnumType.STRING)
	@Attribute
	private OrganizationReferenceRule organizationReferenceRule;
	@Column(name = "regionReferenceRule", length = 256)
	@Enumerated(EnumType.STRING)
	@Attribute
	private RegionReferenceRule regionReferenceRule;
	@Column(name = "statusReferenceRule", length = 256)
	@Enumerated(EnumType.STRING)
	@Attribute
	private StatusReferenceRule statusReferenceRule;
	@Column(name = "supplierReferenceRule", length = 256)
	@Enumerated(EnumType.STRING)
	@Attribute
	private SupplierReferenceRule supplierReferenceRule;
	@Column(name = "timeFrameReferenceRule", length = 256)
	@Enumerated(EnumType.STRING)
	@Attribute
	private TimeFrameReferenceRule timeFrameReferenceRule;
	@Column(name = "typeReferenceRule", length = 256)
	@Enumerated(EnumType.STRING)
	@Attribute
	private RatingTypeReferenceRule typeReferenceRule;
	/**
	 * Read-only join on FKEVADRQUESTIONNAIRE_ID: setQuestionnaireTemplate changes the in-memory
	 * reference only, never the stored column.
	 */
	@ManyToOne
	@JoinColumn(name = "FKEVADRQUESTIONNAIRE_ID", insertable = false, updatable = false)
	@Target(ScorecardTemplate.class)
	@Relation(relatedEntityClass = ScorecardTemplate.class)
	private ScorecardTemplate questionnaireTemplate;
	/**
	 * Set either directly or through setTargetQuestion, which derives the pointer from a
	 * question's history description.
	 */
	@ManyToOne
	@JoinColumn(name = "FKDRTARGETQUESTIONPOINTER_ID")
	private QuestionPointer targetQuestionPointer;
	/**
	 * Checked by ExistsInDB only when the Flush validation group is validated, as are the chapter
	 * and criteria-set source pointers below.
	 */
	@ManyToOne
	@JoinColumn(name = "FKDRSOURCEQUESTIONPOINTER_ID")
	@ExistsInDB(groups = Flush.class)
	private QuestionPointer sourceQuestionPointer;
	@ManyToOne
	@JoinColumn(name = "FKDRSOURCECHAPTERPOINTER_ID")
	@ExistsInDB(groups = Flush.class)
	private ChapterPointer sourceChapterPointer;
	/**
	 * Set through setSourceCriteriaSet from a criteria set's history description, or directly
	 * through its raw setter.
	 */
	@ManyToOne
	@JoinColumn(name = "FKDRSRCQUESTIONNAIREPOINTER_ID")
	@ExistsInDB(groups = Flush.class)
	private QuestionnairePointer sourceQuestionnairePointer;
	/**
	 * Owned collection: cascade ALL persists and removes distributions with the rule,
	 * orphanRemoval deletes a distribution's row once it leaves this list, and FK_EVADEPRULE_ID is
	 * written from this side. Collections for several loaded rules are fetched in one subselect
	 * query, and each list arrives sorted by rightBound descending; for example, right bounds 10,
	 * 50, 30 load as 50, 30, 10.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(FetchMode.SUBSELECT)
	@JoinColumn(name = "FK_EVADEPRULE_ID")
	@OrderBy("rightBound DESC")
	@AuditMappedBy(mappedBy = "evaDependencyRule")
	private List<EVADependencyAnswerStepsDistribution> dependencyAnswerStepsDistributions;

	/**
	 * Stored by constant name in a 50-character column; the referencing method below is stored the
	 * same way.
	 */
	@Attribute
	@Column(name = "CALCULATION_METHOD", length = 50)
	@Enumerated(EnumType.STRING)
	private CalculationMethod calculationMethod;
	
	@Attribute
	@Column(name = "REFERENCING_METHOD", length = 50)
	@Enumerated(EnumType.STRING)
	private ReferencingMethod referencingMethod;

	/**
	 * Deep-copies the distributions so the copy owns its own rows, each pointing back to the copy.
	 * Sharing them would let orphanRemoval on one rule delete the other rule's rows. The pointers
	 * and other references stay shared.
	 */
	public EVADependencyRule copyTyped() {
		// The superclass copy comes first; the distribution list read next belongs to this rule,
		// not to the copy.
		EVADependencyRule copy = (EVADependencyRule) super.copy();
		List<EVADependencyAnswerStepsDistribution> original = getDependencyAnswerStepsDistributions();
		// A fresh list means the additions below never reach this rule's list, whichever list the
		// superclass copy left in place.
		copy.setDependencyAnswerStepsDistributions(new ArrayList<>());
		for (EVADependencyAnswerStepsDistribution dsd : original) {
			// Each distribution is copied through its own copyTyped, then re-pointed and appended,
			// so the copy's list keeps the original order; two distributions give two new rows.
			EVADependencyAnswerStepsDistribution dsdCopy = dsd.copyTyped();
			dsdCopy.setEvaDependencyRule(copy);
			copy.getDependencyAnswerStepsDistributions().add(dsdCopy);
		}
		return copy;
	}

	/**
	 * Annotated as a relation to EVChapterReference with the forbidden-deletion mode; returns the
	 * chapter resolved from the stored pointer, or null when none is set.
	 */
	@Relation(relatedEntityClass = EVChapterReference.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	public IChapter getSourceChapter() {
		return sourceChapterPointer != null ? sourceChapterPointer.getChapter() : null;
	}

	/**
	 * Null when no source question pointer is set; otherwise the pointer's question.
	 */
	public IAbstractQuestion getSourceQuestion() {
		return sourceQuestionPointer != null ? sourceQuestionPointer.getQuestion() : null;
	}

	/**
	 * The resolved questionnaire is cast to AbstractScorecard, so a pointer to any other
	 * questionnaire type throws ClassCastException here; a missing pointer gives null.
	 */
	public AbstractScorecard getSourceCriteriaSet() {
		return sourceQuestionnairePointer != null
				? (AbstractScorecard) sourceQuestionnairePointer.getQuestionnaire()
				: null;
	}

	public IAbstractQuestion getTargetQuestion() {
		return targetQuestionPointer != null ? targetQuestionPointer.getQuestion() : null;
	}

	/**
	 * Stores the target question's history pointer, or clears it on null; getTargetQuestion and
	 * getTargetQuestionPointer then see the same value.
	 */
	public void setTargetQuestion(IAbstractQuestion targetQuestion) {
		if (targetQuestion != null) {
			targetQuestionPointer = targetQuestion.getHistoryDescription()
					.getHistorizableObjectPointer();
		} else {
			targetQuestionPointer = null;
		}
	}

	/**
	 * Same conversion as setTargetQuestion, for the source question pointer that getSourceQuestion
	 * resolves.
	 */
	public void setSourceQuestion(IAbstractQuestion sourceQuestion) {
		if (sourceQuestion != null) {
			sourceQuestionPointer = sourceQuestion.getHistoryDescription()
					.getHistorizableObjectPointer();
		} else {
			sourceQuestionPointer = null;
		}
	}

	/**
	 * Derives the chapter pointer from the chapter's history description; null clears it and makes
	 * getSourceChapter return null.
	 */
	public void setSourceChapter(IChapter sourceChapter) {
		if (sourceChapter != null) {
			sourceChapterPointer = sourceChapter.getHistoryDescription()
					.getHistorizableObjectPointer();
		} else {
			sourceChapterPointer = null;
		}
	}

	/**
	 * The pointer stored here is what getSourceCriteriaSet later resolves and casts back to
	 * AbstractScorecard.
	 */
	public void setSourceCriteriaSet(AbstractScorecard criteriaSet) {
		if (criteriaSet != null) {
			sourceQuestionnairePointer = criteriaSet.getHistoryDescription()
					.getHistorizableObjectPointer();
		} else {
			sourceQuestionnairePointer = null;
		}
	}

	/**
	 * @return the categoryReferenceRule
	 */
	public CategoryReferenceRule getCategoryReferenceRule() {
		return categoryReferenceRule;
	}

	/**
	 * @param categoryReferenceRule the categoryReferenceRule to set
	 */
	public void setCategoryReferenceRule(CategoryReferenceRule categoryReferenceRule) {
		this.categoryReferenceRule = categoryReferenceRule;
	}

	/**
	 * @return the inquiryType
	 */
	public RatingType getInquiryType() {
		return inquiryType;
	}

	/**
	 * @param inquiryType the inquiryType to set
	 */
	public void setInquiryType(RatingType inquiryType) {
		this.inquiryType = inquiryType;
	}

	/**
	 * @return the organizationReferenceRule
	 */
	public OrganizationReferenceRule getOrganizationReferenceRule() {
		return organizationReferenceRule;
	}

	/**
	 * @param organizationReferenceRule the organizationReferenceRule to set
	 */
	public void setOrganizationReferenceRule(OrganizationReferenceRule organizationReferenceRule) {
		this.organizationReferenceRule = organizationReferenceRule;
	}

	/**
	 * @return the questionnaireTemplate
	 */
	public ScorecardTemplate getQuestionnaireTemplate() {
		return questionnaireTemplate;
	}

	/**
	 * @param questionnaireTemplate the questionnaireTemplate to set
	 */
	public void setQuestionnaireTemplate(ScorecardTemplate questionnaireTemplate) {
		this.questionnaireTemplate = questionnaireTemplate;
	}

	/**
	 * @return the regionReferenceRule
	 */
	public RegionReferenceRule getRegionReferenceRule() {
		return regionReferenceRule;
	}

	/**
	 * @param regionReferenceRule the regionReferenceRule to set
	 */
	public void setRegionReferenceRule(RegionReferenceRule regionReferenceRule) {
		this.regionReferenceRule = regionReferenceRule;
	}

	/**
	 * @return the statusReferenceRule
	 */
	public StatusReferenceRule getStatusReferenceRule() {
		return statusReferenceRule;
	}

	/**
	 * @param statusReferenceRule the statusReferenceRule to set
	 */
	public void setStatusReferenceRule(StatusReferenceRule statusReferenceRule) {
		this.statusReferenceRule = statusReferenceRule;
	}

	/**
	 * @return the supplierReferenceRule
	 */
	public SupplierReferenceRule getSupplierReferenceRule() {
		return supplierReferenceRule;
	}

	/**
	 * @param supplierReferenceRule the supplierReferenceRule to set
	 */
	public void setSupplierReferenceRule(SupplierReferenceRule supplierReferenceRule) {
		this.supplierReferenceRule = supplierReferenceRule;
	}

	/**
	 * @return the timeFrameReferenceRule
	 */
	public TimeFrameReferenceRule getTimeFrameReferenceRule() {
		return timeFrameReferenceRule;
	}

	/**
	 * @param timeFrameReferenceRule the timeFrameReferenceRule to set
	 */
	public void setTimeFrameReferenceRule(TimeFrameReferenceRule timeFrameReferenceRule) {
		this.timeFrameReferenceRule = timeFrameReferenceRule;
	}

	/**
	 * @return the typeReferenceRule
	 */
	public RatingTypeReferenceRule getTypeReferenceRule() {
		return typeReferenceRule;
	}

	/**
	 * @param typeReferenceRule the typeReferenceRule to set
	 */
	public void setTypeReferenceRule(RatingTypeReferenceRule typeReferenceRule) {
		this.typeReferenceRule = typeReferenceRule;
	}

	/**
	 * @return the targetQuestionPointer
	 */
	public QuestionPointer getTargetQuestionPointer() {
		return targetQuestionPointer;
	}

	/**
	 * @param targetQuestionPointer the targetQuestionPointer to set
	 */
	public void setTargetQuestionPointer(QuestionPointer targetQuestionPointer) {
		this.targetQuestionPointer = targetQuestionPointer;
	}

	/**
	 * @return the sourceQuestionPointer
	 */
	public QuestionPointer getSourceQuestionPointer() {
		return sourceQuestionPointer;
	}

	/**
	 * @param sourceQuestionPointer the sourceQuestionPointer to set
	 */
	public void setSourceQuestionPointer(QuestionPointer sourceQuestionPointer) {
		this.sourceQuestionPointer = sourceQuestionPointer;
	}

	/**
	 * @return the sourceChapterPointer
	 */
	public ChapterPointer getSourceChapterPointer() {
		return sourceChapterPointer;
	}

	/**
	 * @param sourceChapterPointer the sourceChapterPointer to set
	 */
	public void setSourceChapterPointer(ChapterPointer sourceChapterPointer) {
		this.sourceChapterPointer = sourceChapterPointer;
	}

	/**
	 * @return the sourceQuestionnairePointer
	 */
	public QuestionnairePointer getSourceQuestionnairePointer() {
		return sourceQuestionnairePointer;
	}

	/**
	 * @param sourceQuestionnairePointer the sourceQuestionnairePointer to set
	 */
	public void setSourceQuestionnairePointer(QuestionnairePointer sourceQuestionnairePointer) {
		this.sourceQuestionnairePointer = sourceQuestionnairePointer;
	}

	/**
	 * @return the dependencyAnswerStepsDistributions
	 */
	public List<EVADependencyAnswerStepsDistribution> getDependencyAnswerStepsDistributions() {
		return dependencyAnswerStepsDistributions;
	}

	/**
	 * @param dependencyAnswerStepsDistributions the
	 *                                           dependencyAnswerStepsDistributions
	 *                                           to set
	 */
	public void setDependencyAnswerStepsDistributions(
			List<EVADependencyAnswerStepsDistribution> dependencyAnswerStepsDistributions) {
		this.dependencyAnswerStepsDistributions = dependencyAnswerStepsDistributions;
	}

	/**
	 * @return the calculationMethod
	 */
	public CalculationMethod getCalculationMethod() {
		return calculationMethod;
	}

	/**
	 * @param calculationMethod the calculationMethod to set
	 */
	public void setCalculationMethod(CalculationMethod calculationMethod) {
		this.calculationMethod = calculationMethod;
	}

	public ReferencingMethod getReferencingMethod() {
		return referencingMethod;
	}

	public void setReferencingMethod(ReferencingMethod referencingMethod) {
		this.referencingMethod = referencingMethod;
	}
	
	/**
	 * Overrides the untyped copy so any caller of copy() also gets the deep copy of the
	 * distributions.
	 */
	@Override
	public IDomainObjectVersionable copy() {
		return copyTyped();
	}

}
