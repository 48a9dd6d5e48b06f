/*
 * Holds the persisted, audited configuration for one rating type: its unique code, multilingual
 * name, description and introduction, the method enums, multiplicity and visibility settings, and
 * its set of inquiry classes. The class keeps the two-way link with those classes in step:
 * setInquiryClasses, addInquiryClass and removeInquiryClass update each class's back-reference,
 * and clearInquiryClasses detaches the classes before emptying the set. copy builds a new instance
 * with a newly generated code and its own copies of the multilingual strings and classes. Field
 * initialisers give a new instance its starting values, and most remaining members are plain
 * accessors.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.notification.EVANotificationBundle;
import com.dradenor.suite.modules.rating.domain.process.EvaluationMethod;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.PrefillPreviousScoresOptions;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetailsOrganizationScope;
import com.dradenor.suite.modules.rating.domain.process.ScoringMethod;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;
import com.dradenor.suite.modules.rating.services.EvaCopyUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@XGOEntity(
		name = "ratingType",
		keyAttributeString = "[name]")
@Entity(name = "RATINGTYPE")
@Audited
public class RatingType extends BasicEntity implements IInquiryType, IUniqueCodeConfigObject, IStringRepresentable {

    /**
     * Property names as strings. INQUIRY_CLASSES and the four *_MULTIPLICITY constants spell
     * fields of this class exactly, so renaming one of those fields means updating its constant
     * too.
     */
    public final static String CLASS_ICON = "classIcon";

    public static final String TEXT = "text";

    public static final String DEFINITION = "definition";

    public static final String MIN_PERCENTAGE = "minPercentage";

    public static final String MAX_PERCENTAGE = "maxPercentage";

    public static final String INQUIRY_CLASSES = "inquiryClasses";

    public static final String CATEGORY_MULTIPLICITY = "categoryMultiplicity";

    public static final String ORGANIZATION_MULTIPLICITY = "organizationMultiplicity";

    public static final String REGION_MULTIPLICITY = "regionMultiplicity";

    public static final String CONTRACT_MULTIPLICITY = "contractMultiplicity";

    /**
     * Both defaults are true and seed internalEvaluatorsMode and supplierRating on new instances.
     */
    @TransientField
    public static final boolean DEFAULT_INTERNAL_EVALUATORS = true;

    @TransientField
    public static final boolean DEFAULT_SUPPLIER_RATING = true;

    /**
     * Not mapped as a column here: the CODE column is read and written through getCode and
     * setCode, which delegate to this wrapper, so it must never be null.
     */
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * Eagerly joined, and saved or removed together with this type. It starts non-null because
     * getStringRepresentation calls getTranslation on it directly.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(FetchMode.JOIN)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_TITLE")
    private EVAMultilanguageString name = new EVAMultilanguageString();

    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(FetchMode.JOIN)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_DESCRIPTION")
    private EVAMultilanguageString description = new EVAMultilanguageString();

    /**
     * Stored as a primitive boolean column but exposed both as a boolean and as an Object, through
     * isInternalEvaluatorsMode and getInternalEvaluatorsMode.
     */
    @Attribute
    @Column(name = "INTER_EVALUATORS")
    private boolean internalEvaluatorsMode = DEFAULT_INTERNAL_EVALUATORS;

    @Attribute
    @Column(name = "SUPPLIER_RATING")
    private boolean supplierRating = DEFAULT_SUPPLIER_RATING;

    /**
     * The foreign key lives on RatingClass (mappedBy inquiryType), so a class persists under this
     * type only if its back-reference is set. orphanRemoval deletes any class dropped from the set
     * on flush. The field stays null until setInquiryClasses or the first addInquiryClass.
     */
    @OneToMany(
            fetch = FetchType.EAGER,
            orphanRemoval = true,
            mappedBy = "inquiryType",
            targetEntity = RatingClass.class,
            cascade = CascadeType.ALL)
    @Relation(
            relatedEntityClass = RatingClass.class,
            forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private Set<IInquiryClass> inquiryClasses;

    /**
     * All enum columns store the constant's name, up to 50 characters, so renaming an enum
     * constant leaves existing rows unreadable.
     */
    @Attribute
    @Column(name = "SCORING_METHOD", length = 50)
    @Enumerated(value = EnumType.STRING)
    private ScoringMethod scoringMethod = ScoringMethod.WEIGHTEDAVERAGE;

    @Attribute
    @Column(name = "POLLING_METHOD", length = 50)
    @Enumerated(value = EnumType.STRING)
    private PollingMethod pollingMethod = PollingMethod.ONEANSWER;

    @Attribute
    @Column(name = "EVALUATION_METHOD", length = 50)
    @Enumerated(value = EnumType.STRING)
    private EvaluationMethod evaluationMethod = EvaluationMethod.STANDARD;

    @Attribute
    @Column(name = "PREFILL_PREVIOUS_SCORES", length = 50)
    @Enumerated(value = EnumType.STRING)
    private PrefillPreviousScoresOptions prefillPreviousScores = PrefillPreviousScoresOptions.NONE;

    @Attribute
    @Column(name = "VOLUME_SCOPING_METHOD", length = 50)
    @Enumerated(value = EnumType.STRING)
    private VolumeScopingMethod volumeScopingMethod = VolumeScopingMethod.NONE;

    /**
     * Each of the four multiplicities starts at NONE, and unlike most fields they are
     * package-private.
     */
    @Attribute
    @Column(name = "MULTIPLICITY_CATEGORY", length = 50)
    @Enumerated(value = EnumType.STRING)
    Multiplicity categoryMultiplicity = Multiplicity.NONE;

    @Attribute
    @Column(name = "MULTIPLICITY_ORGANIZATION", length = 50)
    @Enumerated(value = EnumType.STRING)
    Multiplicity organizationMultiplicity = Multiplicity.NONE;

    @Attribute
    @Column(name = "MULTIPLICITY_REGION", length = 50)
    @Enumerated(value = EnumType.STRING)
    Multiplicity regionMultiplicity = Multiplicity.NONE;

    @Attribute
    @Column(name = "MULTIPLICITY_CONTRACT", length = 50)
    @Enumerated(value = EnumType.STRING)
    Multiplicity contractMultiplicity = Multiplicity.NONE;

    @Column(name = "VISIBILITY_INT_PARTICIPANTS", length = 50)
    @Enumerated(value = EnumType.STRING)
    private PublishingDetails visibilityIntParticipants = PublishingDetails.FULL;

    @Column(name = "VISIBILITY_INT_USERS_SCOP_ORGS", length = 50)
    @Enumerated(value = EnumType.STRING)
    private PublishingDetails visibilityIntUsersOfScopedOrgs = PublishingDetails.FULL;

    @Column(name = "VISIBILITY_ORG_SCOP", length = 50)
    @Enumerated(value = EnumType.STRING)
    private PublishingDetailsOrganizationScope visibilityOrganizationScope = PublishingDetailsOrganizationScope.ORGANIZATION;

    @Column(name = "VISIBILITY_INT_USERS", length = 50)
    @Enumerated(value = EnumType.STRING)
    private PublishingDetails visibilityIntUsers = PublishingDetails.CHAPTER;

    @Column(name = "VISIBILITY_EXT_PARTICIPANTS", length = 50)
    @Enumerated(value = EnumType.STRING)
    private PublishingDetails visibilityExtParticipants = PublishingDetails.NOTHING;

    @Column(name = "VISIBILITY_EXT_USERS", length = 50)
    @Enumerated(value = EnumType.STRING)
    private PublishingDetails visibilityExtUsers = PublishingDetails.NOTHING;

    @Attribute
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "ML_INTRODUCTION")
    private EVAMultilanguageString introduction = new EVAMultilanguageString();

    /**
     * Kept out of Envers auditing, so changes to it leave no revision history.
     */
    @Column(name = "workflow")
    @NotAudited
    String workflow;

    @Column(name = "allowConfidential")
    private boolean allowConfidential;

    /**
     * No cascade is declared, so the bundle has to be persisted on its own before this type refers
     * to it.
     */
    @ManyToOne
    @JoinColumn(name = "FKRTNBUNDLE_ID")
    @Relation
    private EVANotificationBundle notificationBundle;

    @Override
    public Set<IInquiryClass> getInquiryClasses() {
        return inquiryClasses;
    }

    /**
     * Property access makes JPA map CODE through this getter and setCode. The column is unique,
     * not null and at most 10 characters, which is why copy generates a fresh code.
     */
    @Access(value = AccessType.PROPERTY)
    @NotNull
    @Column(name = "CODE", length = 10, unique = true)
    @Override
    public String getCode() {
        return code.getCode();
    }

    @Override
    public void setCode(final String code) {
        this.code.setCode(code);
    }

    @NotNull
    public EVAMultilanguageString getName() {
        return name;
    }

    public void setName(EVAMultilanguageString name) {
        this.name = name;
    }

    public EVAMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(final EVAMultilanguageString description) {
        this.description = description;
    }

    @Override
    public boolean isInternalEvaluatorsMode() {
        return internalEvaluatorsMode;
    }

    /**
     * Returns the same flag boxed as a Boolean, so the Object-based interface methods can exchange
     * it.
     */
    @Override
    public Object getInternalEvaluatorsMode() {
    	return internalEvaluatorsMode;
    }
    
    /**
     * Parses the argument's toString with Boolean.valueOf, which is true only for "true" in any
     * case. Boolean.TRUE or "TRUE" sets true, "yes" or "1" sets false, and a null argument throws
     * NullPointerException.
     */
    @Override
    public void setInternalEvaluatorsMode(final Object internalEvaluators) {
        this.internalEvaluatorsMode = Boolean.valueOf(internalEvaluators.toString());
    }


    @Override
    public boolean isSupplierRating() {
        return supplierRating;
    }

    @Override
    public void setSupplierRating(boolean supplierRating) {
        this.supplierRating = supplierRating;
    }

    /**
     * Keeps the given set itself, with no copy, then points every class in it at this type.
     * Passing null leaves the collection null.
     */
    @Override
    public void setInquiryClasses(Set<IInquiryClass> inquiryClasses) {
        this.inquiryClasses = inquiryClasses;
        assignRatingType(this.inquiryClasses, this);
    }

    @Override
    public void addInquiryClass(final IInquiryClass ratingClass) {
        // Guava throws IllegalArgumentException for null. The back-reference is set even when the
        // set already holds an equal class.
        Preconditions.checkArgument(ratingClass != null);

        // Created on first use, so a type loaded or built without classes can still accept them.
        if (this.inquiryClasses == null) {
            this.inquiryClasses = new HashSet<>();
        }
        this.inquiryClasses.add(ratingClass);
        ratingClass.setInquiryType(this);
    }

    @Override
    public void removeInquiryClass(final IInquiryClass ratingClass) {
        Preconditions.checkArgument(ratingClass != null);
        // The back-reference is cleared only when the class was actually in the set, so a class
        // belonging to another type is left alone.
        if (this.inquiryClasses != null && this.inquiryClasses.remove(ratingClass)) {
            ratingClass.setInquiryType(null);
        }
    }

    @Override
    public void clearInquiryClasses() {
        // Detaches every class before emptying the set, so none still points at this type. With
        // orphanRemoval they are then deleted on flush.
        assignRatingType(this.inquiryClasses, null);
        if (this.inquiryClasses != null) {
            this.inquiryClasses.clear();
        }
    }

    /**
     * The copy gets a code from UniqueCodeUtil so it cannot collide with the original on the
     * unique CODE column. The name goes through EvaCopyUtil.copyMLString with this entity's name.
     * Description and introduction are copied only when non-null. The classes go into a new set so
     * the copy shares no collection with the original.
     */
    @Override
    public RatingType copy() {
		// Make a shallow copy, then set all individual properties correctly to avoid references issues
        final RatingType copy = (RatingType) super.copy();
		// Code
        copy.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(copy));
		// Name
        copy.setName(EvaCopyUtil.copyMLString(getEntityName(), this.name));
		// Description
        if (this.description != null) {
            copy.setDescription(this.description.copy());
        }
		// Introduction
        if (this.introduction != null) {
            copy.setIntroduction(this.introduction.copy());
        }
		// RatingClasses
        copy.setInquiryClasses(new HashSet<>());
        if (this.inquiryClasses != null) {
            for (IInquiryClass curRatingClass : this.inquiryClasses) {
                // Each class is copied and linked to the new type. A type with 3 classes yields a
                // copy holding 3 new class objects, and the original classes keep pointing at the
                // original.
                IInquiryClass iInquiryClass = (IInquiryClass) curRatingClass.copy();
                iInquiryClass.setInquiryType(copy);
                copy.addInquiryClass(iInquiryClass);
            }
        }
        
        return copy;
    }

    /**
     * Sets every class's inquiry type to the given value, where null detaches them. A null
     * collection does nothing.
     */
    private void assignRatingType(final Collection<IInquiryClass> ratingClasses, final IInquiryType ratingType) {
        if (ratingClasses != null) {
            for (IInquiryClass curRatingClass : ratingClasses) {
                curRatingClass.setInquiryType(ratingType);
            }
        }
    }

    @Override
    public ScoringMethod getScoringMethod() {
        // Falls back to WEIGHTEDAVERAGE when the field is null, for example a row with an empty
        // SCORING_METHOD. The other enum getters return whatever is stored, null included.
        return scoringMethod != null ? scoringMethod : ScoringMethod.WEIGHTEDAVERAGE;
    }

    @Override
    public void setScoringMethod(ScoringMethod scoringMethod) {
        this.scoringMethod = scoringMethod;
    }

    @Override
    public PollingMethod getPollingMethod() {
        return pollingMethod;
    }

    @Override
    public void setPollingMethod(PollingMethod pollingMethod) {
        this.pollingMethod = pollingMethod;
    }

    public EvaluationMethod getEvaluationMethod() {
        return evaluationMethod;
    }

    public void setEvaluationMethod(EvaluationMethod evaluationMethod) {
        this.evaluationMethod = evaluationMethod;
    }

    public PrefillPreviousScoresOptions getPrefillPreviousScores() {
        return prefillPreviousScores;
    }

    public void setPrefillPreviousScores(PrefillPreviousScoresOptions prefillPreviousScores) {
        this.prefillPreviousScores = prefillPreviousScores;
    }

    public VolumeScopingMethod getVolumeScopingMethod() {
        return volumeScopingMethod;
    }

    public void setVolumeScopingMethod(VolumeScopingMethod volumeScopingMethod) {
        this.volumeScopingMethod = volumeScopingMethod;
    }

    @Override
    public Multiplicity getCategoryMultiplicity() {
        return categoryMultiplicity;
    }

    @Override
    public void setCategoryMultiplicity(final Multiplicity categoryMultiplicity) {
        this.categoryMultiplicity = categoryMultiplicity;
    }

    @Override
    public Multiplicity getOrganizationMultiplicity() {
        return organizationMultiplicity;
    }

    @Override
    public void setOrganizationMultiplicity(final Multiplicity organizationMultiplicity) {
        this.organizationMultiplicity = organizationMultiplicity;
    }

    @Override
    public Multiplicity getRegionMultiplicity() {
        return regionMultiplicity;
    }

    @Override
    public void setRegionMultiplicity(final Multiplicity regionMultiplicity) {
        this.regionMultiplicity = regionMultiplicity;
    }

    @Override
    public EVANotificationBundle getNotificationBundle() {
        return notificationBundle;
    }

    @Override
    public void setNotificationBundle(final EVANotificationBundle notificationBundle) {
        this.notificationBundle = notificationBundle;
    }

    /**
     * Overridden only to map the inherited change date to CHANGEDATE through property access, as a
     * non-null column.
     */
    @Access(value = AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    @Override
    public Date getChangeDate() {
        return super.getChangeDate();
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

    public PublishingDetailsOrganizationScope getVisibilityOrganizationScope() {
        return visibilityOrganizationScope;
    }

    public void setVisibilityOrganizationScope(PublishingDetailsOrganizationScope visibilityOrganizationScope) {
        this.visibilityOrganizationScope = visibilityOrganizationScope;
    }

    public PublishingDetails getVisibilityIntUsers() {
        return visibilityIntUsers;
    }

    public void setVisibilityIntUsers(PublishingDetails visibilityIntUsers) {
        this.visibilityIntUsers = visibilityIntUsers;
    }

    public PublishingDetails getVisibilityExtParticipants() {
        return visibilityExtParticipants;
    }

    public void setVisibilityExtParticipants(PublishingDetails visibilityExtParticipants) {
        this.visibilityExtParticipants = visibilityExtParticipants;
    }

    public PublishingDetails getVisibilityExtUsers() {
        return visibilityExtUsers;
    }

    public void setVisibilityExtUsers(PublishingDetails visibilityExtUsers) {
        this.visibilityExtUsers = visibilityExtUsers;
    }

    public EVAMultilanguageString getIntroduction() {
        return introduction;
    }

    public void setIntroduction(EVAMultilanguageString introduction) {
        this.introduction = introduction;
    }

    public String getWorkflow() {
        return workflow;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    /**
     * Uses the name's translation, so it needs name to be non-null.
     */
    @Override
    public String getStringRepresentation() {
        return name.getTranslation();
    }

    /**
     * A primitive with no initialiser, so new instances start with false.
     */
    public boolean isAllowConfidential() {
        return allowConfidential;
    }

    public void setAllowConfidential(boolean allowConfidential) {
        this.allowConfidential = allowConfidential;
    }

    @Override
    public Multiplicity getContractMultiplicity() {
        return contractMultiplicity;
    }

    @Override
    public void setContractMultiplicity(Multiplicity contractMultiplicity) {
        this.contractMultiplicity = contractMultiplicity;
    }
}
