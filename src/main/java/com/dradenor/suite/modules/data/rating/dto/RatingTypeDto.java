/*
 * Describes a rating type for XML binding under the root element ratingType. It gathers texts, a
 * workflow value, method choices for polling, scoring, evaluation and volume scoping, visibility
 * settings, four multiplicities and a set of inquiry classes. Each field has an unchecked getter
 * and setter pair, and nested values are stored by reference, not copied. The inquiry class set is
 * the only collection, and unlike the sets in the chapter and criteria set DTOs it has no initial
 * value.
 */
package com.dradenor.suite.modules.data.rating.dto;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.rating.domain.process.EvaluationMethod;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.PrefillPreviousScoresOptions;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetailsOrganizationScope;
import com.dradenor.suite.modules.rating.domain.process.ScoringMethod;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ratingType")
public class RatingTypeDto extends EntityDto {

	private MlStringDto name;
	private MlStringDto introduction;
	private MlStringDto description;
	/**
	 * workflow and notificationBundleCode are plain strings, and nothing here resolves or checks
	 * them, so an unknown value passes through unchanged.
	 */
	private String workflow;
	private String notificationBundleCode;

	/**
	 * The four method choices are independent fields, and nothing in this class enforces any
	 * combination between them.
	 */
	private PollingMethod pollingMethod;
	private ScoringMethod scoringMethod;
	private EvaluationMethod evaluationMethod;
	private VolumeScopingMethod volumeScopingMethod;
	/**
	 * Five visibility fields share the PublishingDetails type, and a sixth holds a separate
	 * organization-scope value. Because the five share a type, swapping two setter calls still
	 * compiles and quietly moves a setting to the wrong field.
	 */
	private PublishingDetails visibilityIntUsers;
	private PublishingDetails visibilityExtUsers;
	private PublishingDetails visibilityIntParticipants;
	private PublishingDetails visibilityExtParticipants;
	private PublishingDetails visibilityIntUsersOfScopedOrgs;
	private PublishingDetailsOrganizationScope visibilityOrganizationScope;

	/**
	 * The four multiplicity fields likewise share one type, so the compiler cannot catch a value
	 * assigned to the wrong field.
	 */
	private Multiplicity organizationMultiplicity;
	private Multiplicity contractMultiplicity;
	private Multiplicity categoryMultiplicity;
	private Multiplicity regionMultiplicity;

	/**
	 * These primitive flags read as false when absent from the XML, while object-typed fields such
	 * as prefillPreviousScores stay null.
	 */
	private boolean supplierRating;
	private boolean internalEvaluatorsMode;
	private boolean allowConfidential;

	private PrefillPreviousScoresOptions prefillPreviousScores;

	/**
	 * Has no initializer, so getInquiryClasses returns null until a set is assigned, and callers
	 * that iterate it must check for null first.
	 */
	private Set<InquiryClassDto> inquiryClasses;

	/**
	 * The JAXB annotations sit on the setter rather than the getter, which JAXB accepts for a
	 * property. Together they nest each entry as an inquiryClass element inside a single
	 * inquiryClasses wrapper, so two classes give one inquiryClasses element holding two
	 * inquiryClass children.
	 */
	@XmlElementWrapper(name = "inquiryClasses")
	@XmlElement(name = "inquiryClass")
	public void setInquiryClasses(Set<InquiryClassDto> inquiryClasses) {
		this.inquiryClasses = inquiryClasses;
	}

	/**
	 * Returns the stored set itself, so adding or removing entries through it changes this
	 * object's state.
	 */
	public Set<InquiryClassDto> getInquiryClasses() {
		return inquiryClasses;
	}


	public MlStringDto getName() {
		return name;
	}

	public void setName(MlStringDto name) {
		this.name = name;
	}

	public MlStringDto getIntroduction() {
		return introduction;
	}

	public void setIntroduction(MlStringDto introduction) {
		this.introduction = introduction;
	}

	public String getWorkflow() {
		return workflow;
	}

	public void setWorkflow(String workflow) {
		this.workflow = workflow;
	}

	public EvaluationMethod getEvaluationMethod() {
		return evaluationMethod;
	}

	public void setEvaluationMethod(EvaluationMethod evaluationMethod) {
		this.evaluationMethod = evaluationMethod;
	}

	public VolumeScopingMethod getVolumeScopingMethod() {
		return volumeScopingMethod;
	}

	public void setVolumeScopingMethod(VolumeScopingMethod volumeScopingMethod) {
		this.volumeScopingMethod = volumeScopingMethod;
	}

	public PublishingDetails getVisibilityIntUsers() {
		return visibilityIntUsers;
	}

	public void setVisibilityIntUsers(PublishingDetails visibilityIntUsers) {
		this.visibilityIntUsers = visibilityIntUsers;
	}

	public PublishingDetails getVisibilityIntParticipants() {
		return visibilityIntParticipants;
	}

	public void setVisibilityIntParticipants(PublishingDetails visibilityIntParticipants) {
		this.visibilityIntParticipants = visibilityIntParticipants;
	}

	public PublishingDetails getVisibilityIntUsersOfScopedOrgs() {
		return visibilityIntUsersOfScopedOrgs;
	}

	public void setVisibilityIntUsersOfScopedOrgs(PublishingDetails visibilityIntUsersOfScopedOrgs) {
		this.visibilityIntUsersOfScopedOrgs = visibilityIntUsersOfScopedOrgs;
	}

	public PublishingDetails getVisibilityExtUsers() {
		return visibilityExtUsers;
	}

	public void setVisibilityExtUsers(PublishingDetails visibilityExtUsers) {
		this.visibilityExtUsers = visibilityExtUsers;
	}

	public PublishingDetails getVisibilityExtParticipants() {
		return visibilityExtParticipants;
	}

	public void setVisibilityExtParticipants(PublishingDetails visibilityExtParticipants) {
		this.visibilityExtParticipants = visibilityExtParticipants;
	}

	public PublishingDetailsOrganizationScope getVisibilityOrganizationScope() {
		return visibilityOrganizationScope;
	}

	public void setVisibilityOrganizationScope(PublishingDetailsOrganizationScope visibilityOrganizationScope) {
		this.visibilityOrganizationScope = visibilityOrganizationScope;
	}

	public MlStringDto getDescription() {
		return description;
	}

	public void setDescription(MlStringDto description) {
		this.description = description;
	}

	public String getNotificationBundleCode() {
		return notificationBundleCode;
	}

	public void setNotificationBundleCode(String notificationBundleCode) {
		this.notificationBundleCode = notificationBundleCode;
	}

	public Multiplicity getOrganizationMultiplicity() {
		return organizationMultiplicity;
	}

	public void setOrganizationMultiplicity(Multiplicity organizationMultiplicity) {
		this.organizationMultiplicity = organizationMultiplicity;
	}

	public Multiplicity getRegionMultiplicity() {
		return regionMultiplicity;
	}

	public void setRegionMultiplicity(Multiplicity regionMultiplicity) {
		this.regionMultiplicity = regionMultiplicity;
	}

	public Multiplicity getCategoryMultiplicity() {
		return categoryMultiplicity;
	}

	public void setCategoryMultiplicity(Multiplicity categoryMultiplicity) {
		this.categoryMultiplicity = categoryMultiplicity;
	}

	public Multiplicity getContractMultiplicity() {
		return contractMultiplicity;
	}

	public void setContractMultiplicity(Multiplicity contractMultiplicity) {
		this.contractMultiplicity = contractMultiplicity;
	}

	public PollingMethod getPollingMethod() {
		return pollingMethod;
	}

	public void setPollingMethod(PollingMethod pollingMethod) {
		this.pollingMethod = pollingMethod;
	}

	public boolean getSupplierRating() {
		return supplierRating;
	}

	public void setSupplierRating(boolean supplierRating) {
		this.supplierRating = supplierRating;
	}

	public boolean getInternalEvaluatorsMode() {
		return internalEvaluatorsMode;
	}

	public void setInternalEvaluatorsMode(boolean internalEvaluatorsMode) {
		this.internalEvaluatorsMode = internalEvaluatorsMode;
	}

	public ScoringMethod getScoringMethod() {
		return scoringMethod;
	}

	public void setScoringMethod(ScoringMethod scoringMethod) {
		this.scoringMethod = scoringMethod;
	}

	public boolean getAllowConfidential() {
		return allowConfidential;
	}

	public void setAllowConfidential(boolean allowConfidential) {
		this.allowConfidential = allowConfidential;
	}

	public PrefillPreviousScoresOptions getPrefillPreviousScores() {
		return prefillPreviousScores;
	}

	public void setPrefillPreviousScores(PrefillPreviousScoresOptions prefillPreviousScores) {
		this.prefillPreviousScores = prefillPreviousScores;
	}
}
