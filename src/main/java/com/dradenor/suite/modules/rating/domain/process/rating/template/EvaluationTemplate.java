/*
 * Holds the persisted, audited configuration that a group of ratings shares (discriminator ET). It
 * keeps multilingual title and description, activation and automatic start/release flags, an end
 * rule for the periodicity with its finish date or cycle count, releaser options, five embedded
 * period values with built-in defaults, and an ordered set of approve steps. The approve steps are
 * ordered by a numeric position that addEvaApproveStep, upEvaApproveStep and downEvaApproveStep
 * maintain by sorting temporary copies with PositionComparator. The questionnaire is stored only
 * as a history pointer. copy() builds an inactive duplicate and re-links the copied approve steps
 * to each other.
 */
package com.dradenor.suite.modules.rating.domain.process.rating.template;

import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantTemplatePolicyProvider;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStep;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.PositionComparator;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IDeadlinesSupport;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryType;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.services.EvaCopyUtil;
import com.dradenor.suite.postfunction.services.IPostFunctionHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * To define a standart for a evaluation and prospective evaluations.<br/>
 * Means for a group of evaluations and prospective evaluations you can define a evaluation template, which has all common data in it.<br/>
 * A {@link EvaluationTemplate}  is defined by hand.<br/>
 * <ul>
 * <li> Dates {@link #evaluationIntervalTimePeriod}, {@link #createIntervalTimePeriod}, {@link #coordinationIntervalTimePeriod} and {@link #releaseIntervalTimePeriod} of a prospective evaluation
 * <li> The type which should be assigned at this evaluations
 * <li> Approve steps {@link #evaApproveSteps}
 * </ul>
 *
 * 
 */
@Audited
@Entity
@DiscriminatorValue("ET")
@XGOEntity(name = "evaTemplate", keyAttributeString = "[title]")
public class EvaluationTemplate extends AbstractRating implements IStringRepresentable, IParticipantsSupport, IParticipantTemplatePolicyProvider, IDeadlinesSupport, IPostFunctionHolder {

    /**
     * Same text as the title field name, which the entity key expression [title] also refers to.
     */
    public static final String TITLE = "title";

    /**
     * Defaults applied through field initializers to every newly constructed template: a cycle of
     * 12 months, and 14 days for each of the create, coordinate, evaluate and release intervals.
     * Rows loaded from the database get their column values instead.
     */
    private static final int EVERY_DEFAULT_DURATION = 12;
    private static final PeriodUnit EVERY_DEFAULT_DIMENSION = PeriodUnit.MONTHLY;
    private static final int INITIATE_DEFAULT_DURATION = 14;
    private static final PeriodUnit INITIATE_DEFAULT_DIMENSION = PeriodUnit.DAILY;
    private static final int COORDINATE_DEFAULT_DURATION = 14;
    private static final PeriodUnit COORDINATE_DEFAULT_DIMENSION = PeriodUnit.DAILY;
    private static final int EVALUATE_DEFAULT_DURATION = 14;
    private static final PeriodUnit EVALUATE_DEFAULT_DIMENSION = PeriodUnit.DAILY;
    private static final int RELEASE_DEFAULT_DURATION = 14;
    private static final PeriodUnit RELEASE_DEFAULT_DIMENSION = PeriodUnit.DAILY;
    /**
     * New templates start automatically by default but are not released automatically.
     */
    private static final boolean AUTOSTART_DEFAULT = true;
    private static final boolean AUTORELEASE_DEFAULT = false;

    /**
     * Title of a evaluation template
     */
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_TITLE")
    @Attribute
    private EVAMultilanguageString title;

    /**
     * Description of a evaluation template
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Fetch(FetchMode.JOIN)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_DESCRIPTION")
    private EVAMultilanguageString description;

    /**
     * This evaluation template is able to use to create new evaluations or not
     */
    @Attribute
    @Column(name = "ACTIVE")
    private boolean active;

    /**
     * Determines if the evaluation could be automatically released.
     */
    @Attribute
    @Column(name = "AUTORELEASE")
    private boolean autoRelease = AUTORELEASE_DEFAULT;

    /**
     * To determine if the evaluation should be started by time automatically.
     */
    @Attribute
    @Column(name = "automaticStart")
    private boolean automaticStart = AUTOSTART_DEFAULT;

    /**
     * To determine, when the periodicity should be ended<br/>
     * <ul>
     *     <li>{@link EndOfPeriodicity#END_DATE}: Periodicity ends on a date, which is stored at {@link #finishDate}</li>
     *     <li>{@link EndOfPeriodicity#AFTER_X_CYCLES}: Periodicity endes after X cycles. X is stored at {@link #evaluationCyclesCount}</li>
     *     <li>{@link EndOfPeriodicity#NOT_DEFINED}: Periodicity ends never</li>
     * </ul>
     */
    @Attribute
    @Enumerated(EnumType.STRING)
    @Column(name = "END_OF_PERIODICITY", length = 50)
    private EndOfPeriodicity endOfPeriodicity = EndOfPeriodicity.NOT_DEFINED;

    /**
     * Date when the periodicity ends. Depending value is only used when {@link #endOfPeriodicity} is {@link EndOfPeriodicity#END_DATE}
     */
    @Attribute
    @Column(name = "FINISH_DATE")
    @Temporal(TemporalType.DATE)
    private Date finishDate;

    /**
     * Number of cycles the periodicity is done. Depending value is only used when {@link #endOfPeriodicity} is {@link EndOfPeriodicity#AFTER_X_CYCLES}
     */
    @Attribute
    @Column(name = "EVA_CYCLE_COUNT")
    private Integer evaluationCyclesCount;

    /**
     * Determines if the releaser participants are fixed or could be adjusted
     */
    @Attribute
    @Column(name = "RELEASERS_ADJUST")
    private Boolean adjustReleaserParticipant = Boolean.TRUE;

    /**
     * How the initiator takes part as releaser. The boolean setInitiatorMustBeAsReleaser only
     * switches between ALWAYS and this default, so any other value is replaced when that setter is
     * used.
     */
    @Attribute
    @Enumerated(EnumType.STRING)
    @Column(name = "INITIATOR_AS_RELEASER", length = 50)
    private InitiatorAsReleaser initiatorAsReleaser = InitiatorAsReleaser.IF_NO_OTHER_RELEASE_IS_AVAILABLE;

    /**
     * Duration of the re-evaluation each {@link PeriodUnitTimePeriod#duration} {@link PeriodUnitTimePeriod#dimension}
     */
    @Embedded
    @AttributeOverrides({
            // The overrides give each embedded period its own pair of columns. The five
            // PeriodUnitTimePeriod fields share the attribute names duration and dimension, so
            // without overrides their columns would collide.
            @AttributeOverride(name = "duration", column = @Column(name = "PERIOD_UNIT_COUNT")),
            @AttributeOverride(name = "dimension", column = @Column(name = "PERIOD_UNIT", length = 50))
            })
    private PeriodUnitTimePeriod periodUnitTimePeriod = new PeriodUnitTimePeriod(EVERY_DEFAULT_DURATION, EVERY_DEFAULT_DIMENSION);

    /**
     * Period for the create phase, 14 days by default, read through the overridden
     * getCreateIntervalTimePeriod.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "duration", column = @Column(name = "CREATE_INTERVAL_COUNT")),
            @AttributeOverride(name = "dimension", column = @Column(name = "CREATE_INTERVAL", length = 50))
            })
    private PeriodUnitTimePeriod createIntervalTimePeriod = new PeriodUnitTimePeriod(INITIATE_DEFAULT_DURATION, INITIATE_DEFAULT_DIMENSION);

    /**
     * Period for the coordination phase, 14 days by default, mapped to its own
     * COORDINATION_INTERVAL columns.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "duration", column = @Column(name = "COORDINATION_INTERVAL_COUNT")),
            @AttributeOverride(name = "dimension", column = @Column(name = "COORDINATION_INTERVAL", length = 50))
            })
    private PeriodUnitTimePeriod coordinationIntervalTimePeriod = new PeriodUnitTimePeriod(COORDINATE_DEFAULT_DURATION, COORDINATE_DEFAULT_DIMENSION);

    /**
     * Period for the evaluation phase, 14 days by default, mapped to its own EVALUATION_INTERVAL
     * columns.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "duration", column = @Column(name = "EVALUATION_INTERVAL_COUNT")),
            @AttributeOverride(name = "dimension", column = @Column(name = "EVALUATION_INTERVAL", length = 50))
            })
    private PeriodUnitTimePeriod evaluationIntervalTimePeriod = new PeriodUnitTimePeriod(EVALUATE_DEFAULT_DURATION, EVALUATE_DEFAULT_DIMENSION);

    /**
     * Period for the release phase, 14 days by default, mapped to its own RELEASE_INTERVAL
     * columns.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "duration", column = @Column(name = "RELEASE_INTERVAL_COUNT")),
            @AttributeOverride(name = "dimension", column = @Column(name = "RELEASE_INTERVAL", length = 50))
            })
    private PeriodUnitTimePeriod releaseIntervalTimePeriod = new PeriodUnitTimePeriod(RELEASE_DEFAULT_DURATION, RELEASE_DEFAULT_DIMENSION);

    /**
     * All approve steps in the evaluation approve workflow of the templates evaluation 
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @JoinColumn(name = "EVA_TEMPLATE_ID")
    @AuditJoinTable(name = "AUDIT_EVATEMPL_APPROVESTEP", inverseJoinColumns = { @JoinColumn(name = "EVA_APPROVE_STEP_ID") })
    @Relation(relatedEntityClass = EvaApproveStep.class)
    private Set<EvaApproveStep> evaApproveSteps = new TreeSet<>();

    /**
     * Framework constructor, creates the title and description string entry.
     */
    public EvaluationTemplate() {
        // Both strings exist from construction onward, so getStringRepresentation and copy can
        // dereference them on a new template. The SAVE_UPDATE and PERSIST cascades store them
        // together with the template.
        this.title = new EVAMultilanguageString();
        this.description = new EVAMultilanguageString();
    }

    /**
     * A template is the top of the hierarchy, so it always reports no parent template.
     */
    @Override
    public EvaluationTemplate getEvaluationTemplate() {
        //We have no parent evaluation template
        return null;
    }

    /**
     * Throws IllegalAccessError, which is an Error and not an Exception, so callers catching
     * Exception do not catch it. Code that sets parents generically on AbstractRating must skip
     * templates.
     */
    @Override
    public void setEvaluationTemplate(EvaluationTemplate evaluationTemplate) {
        //We have no parent evaluation template
        throw new IllegalAccessError();
    }

    @Override
    public RatingType getType() {
        // The inherited type field is cast to RatingType. The setter accepts any IInquiryType, so
        // only RatingType instances may be stored, or this getter throws ClassCastException.
        return (RatingType) type;
    }

    @Override
    public void setType(IInquiryType type) {
        this.type = type;
    }

    /**
     * This inquiries entry is linked to a criteriaSet with the version used to create this inquiry.
     *
     * 
     * @return
     */
    @Transient
    @TransientField
    @Override
    public IAbstractQuestionnaire getQuestionnaire() {
        // The questionnaire is resolved through the stored history pointer on each call. It is
        // null whenever no pointer was set.
        if (this.questionnairePointer != null) {
            return this.questionnairePointer.getQuestionnaire();
        }
        return null;
    }

    @Override
    public void setQuestionnaire(IAbstractQuestionnaire questionnaire) {
        if (questionnaire != null) {
            // Only the pointer from the questionnaire's history description is kept, not the
            // questionnaire object. Assigning one also stamps the created date with the current
            // time.
            this.questionnairePointer = questionnaire.getHistoryDescription().getHistorizableObjectPointer();
            this.setCreatedDate(Calendar.getInstance().getTime());
        } else {
            // Clearing the questionnaire removes the pointer but leaves the created date as it
            // was.
            this.questionnairePointer = null;
        }
    }

    public EVAMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(EVAMultilanguageString title) {
        this.title = title;
    }

    public EVAMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(EVAMultilanguageString description) {
        this.description = description;
    }

    /**
     * Inactive templates are meant not to create new ratings, and copy() always switches a copy to
     * inactive.
     */
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAutoRelease() {
        return autoRelease;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    public boolean getAutomaticStart() {
        return automaticStart;
    }

    public void setAutomaticStart(boolean automaticStart) {
        this.automaticStart = automaticStart;
    }

    public EndOfPeriodicity getEndOfPeriodicity() {
        return endOfPeriodicity;
    }

    public void setEndOfPeriodicity(EndOfPeriodicity endOfPeriodicity) {
        this.endOfPeriodicity = endOfPeriodicity;
    }

    /**
     * Read only when endOfPeriodicity is AFTER_X_CYCLES. Nothing here checks that the two fields
     * agree, and the value may be null.
     */
    public Integer getEvaluationCyclesCount() {
        return evaluationCyclesCount;
    }

    public void setEvaluationCyclesCount(Integer evaluationCyclesCount) {
        this.evaluationCyclesCount = evaluationCyclesCount;
    }

    /**
     * Read only when endOfPeriodicity is END_DATE. It is stored as a date without time, because of
     * TemporalType.DATE.
     */
    public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public PeriodUnitTimePeriod getPeriodUnitTimePeriod() {
        return periodUnitTimePeriod;
    }

    public void setPeriodUnitTimePeriod(PeriodUnitTimePeriod periodUnitTimePeriod) {
        this.periodUnitTimePeriod = periodUnitTimePeriod;
    }

    @Override
    public PeriodUnitTimePeriod getCreateIntervalTimePeriod() {
        return createIntervalTimePeriod;
    }

    public void setCreateIntervalTimePeriod(PeriodUnitTimePeriod createIntervalTimePeriod) {
        this.createIntervalTimePeriod = createIntervalTimePeriod;
    }

    @Override
    public PeriodUnitTimePeriod getCoordinationIntervalTimePeriod() {
        return coordinationIntervalTimePeriod;
    }

    public void setCoordinationIntervalTimePeriod(PeriodUnitTimePeriod coordinationIntervalTimePeriod) {
        this.coordinationIntervalTimePeriod = coordinationIntervalTimePeriod;
    }

    @Override
    public PeriodUnitTimePeriod getEvaluationIntervalTimePeriod() {
        return evaluationIntervalTimePeriod;
    }

    public void setEvaluationIntervalTimePeriod(PeriodUnitTimePeriod evaluationIntervalTimePeriod) {
        this.evaluationIntervalTimePeriod = evaluationIntervalTimePeriod;
    }

    @Override
    public PeriodUnitTimePeriod getReleaseIntervalTimePeriod() {
        return releaseIntervalTimePeriod;
    }

    public void setReleaseIntervalTimePeriod(PeriodUnitTimePeriod releaseIntervalTimePeriod) {
        this.releaseIntervalTimePeriod = releaseIntervalTimePeriod;
    }

    /**
     * Returns the boxed value, which is null if null was set. isReleasersMayBeAdjusted reads the
     * same field as a primitive.
     */
    public Boolean isAdjustReleaserParticipant() {
        return adjustReleaserParticipant;
    }

    public void setAdjustReleaserParticipant(Boolean adjustReleaserParticipant) {
        this.adjustReleaserParticipant = adjustReleaserParticipant;
    }

    public InitiatorAsReleaser getInitiatorAsReleaser() {
        return initiatorAsReleaser;
    }

    public void setInitiatorAsReleaser(InitiatorAsReleaser initiatorAsReleaser) {
        this.initiatorAsReleaser = initiatorAsReleaser;
    }

    /**
     * Returns the live collection, not a copy. Because of cascade ALL with orphanRemoval, a step
     * removed from this set is deleted from the database when the session flushes.
     */
    public Set<EvaApproveStep> getEvaApproveSteps() {
        return evaApproveSteps;
    }

    public void setEvaApproveSteps(Set<EvaApproveStep> evaApproveSteps) {
        this.evaApproveSteps = evaApproveSteps;
    }

    public void addEvaApproveStep(EvaApproveStep evaApproveStep) {
        // The new step is placed after the current highest position. With steps at 1, 2 and 5 it
        // gets 6; on an empty set it gets 1.
        evaApproveStep.setPosition(nextPositionEvaApproveStep());
        getEvaApproveSteps().add(evaApproveStep);
    }

    public void upEvaApproveStep(EvaApproveStep evaApproveStep) {
        // A temporary copy sorted by PositionComparator gives the position order regardless of how
        // the field's own set orders its elements. first() throws NoSuchElementException if there
        // are no steps, so the set must not be empty.
        TreeSet<EvaApproveStep> evaApproveStepSortedSet = new TreeSet<EvaApproveStep>(new PositionComparator());
        evaApproveStepSortedSet.addAll(this.getEvaApproveSteps());
        // the approveStep should be different from the first
        if (!evaApproveStepSortedSet.first().equals(evaApproveStep)) {
            // lower returns the step directly before the given one in position order. The given
            // step must belong to the set, so that lower finds its predecessor. Example: with
            // positions 1, 2 and 3, moving up the step at 3 gives it 2 and gives the former step
            // at 2 position 3.
            Long position = evaApproveStep.getPosition();
            EvaApproveStep prev = evaApproveStepSortedSet.lower(evaApproveStep);
            // removes element from the set
            this.getEvaApproveSteps().remove(evaApproveStep);
            this.getEvaApproveSteps().remove(prev);

            // sets new positions
            evaApproveStep.setPosition(prev.getPosition());
            prev.setPosition(position);

            // adds both objects to the set
            this.getEvaApproveSteps().add(evaApproveStep);
            this.getEvaApproveSteps().add(prev);
        }
    }

    public void downEvaApproveStep(EvaApproveStep evaApproveStep) {
        // Mirror image of upEvaApproveStep. The last step in position order cannot move down, and
        // last() also throws on an empty set.
        TreeSet<EvaApproveStep> evaApproveStepSortedSet = new TreeSet<EvaApproveStep>(new PositionComparator());
        evaApproveStepSortedSet.addAll(this.getEvaApproveSteps());
        // the approveStep should be different from the last
        if (!evaApproveStepSortedSet.last().equals(evaApproveStep)) {
            Long position = evaApproveStep.getPosition();
            // Despite its name, prev holds the next step, found with higher. Example: with
            // positions 1, 2 and 3, moving down the step at 1 gives it 2 and gives the former step
            // at 2 position 1.
            EvaApproveStep prev = evaApproveStepSortedSet.higher(evaApproveStep);
            // removes element from the set
            this.getEvaApproveSteps().remove(evaApproveStep);
            // Removed before the positions are swapped and re-added afterwards, for the same
            // reason as in upEvaApproveStep.
            this.getEvaApproveSteps().remove(prev);

            // sets new positions
            evaApproveStep.setPosition(prev.getPosition());
            prev.setPosition(position);

            // adds both objects to the set
            this.getEvaApproveSteps().add(evaApproveStep);
            this.getEvaApproveSteps().add(prev);
        }
    }

    private long nextPositionEvaApproveStep() {
        // Starts at 0, so that an empty set yields position 1 after the increment below.
        long position = 0;
        if (!this.getEvaApproveSteps().isEmpty()) {
            TreeSet<EvaApproveStep> evaApproveStepSortedSet = new TreeSet<EvaApproveStep>(new PositionComparator());
            evaApproveStepSortedSet.addAll(this.getEvaApproveSteps());
            // The maximum is taken from a sorted copy, not from the live set's own order.
            position = evaApproveStepSortedSet.last().getPosition();
        }
        position = position + 1;
        return position;
    }

    public String getStringRepresentation() {
        // Shows the translation of the multilingual title. This fails if the title was set to
        // null.
        return this.title.getTranslation();
    }

    /**
     * Compatibility to evaluation basis data
     * @return
     */
    public boolean isInitiatorMustBeAsReleaser() {
        // True only for ALWAYS. Any other initiatorAsReleaser value gives false.
        return InitiatorAsReleaser.ALWAYS.equals(this.initiatorAsReleaser);
    }

    public void setInitiatorMustBeAsReleaser(boolean initiatorMustBeAsReleaser) {
        if (initiatorMustBeAsReleaser) {
            this.initiatorAsReleaser = InitiatorAsReleaser.ALWAYS;
        } else {
            this.initiatorAsReleaser = InitiatorAsReleaser.IF_NO_OTHER_RELEASE_IS_AVAILABLE;
        }
    }

    /**
     * Is connected directly with the entity model, therefore is no field required for this.
     *
     * 
     * @return
     */
    public boolean isReleasersMayBeAdjusted() {
        // Unboxes adjustReleaserParticipant, so it throws NullPointerException if the field was
        // set to null.
        return adjustReleaserParticipant;
    }

    public void setReleasersMayBeAdjusted(boolean releasersMayBeAdjusted) {
        this.adjustReleaserParticipant = releasersMayBeAdjusted;
    }

    /**
     * Copy the whole template configuration.<br/>
     *
     * @return
     */
    @Override
    public EvaluationTemplate copy() {
        // super.copy() supplies the inherited state. The lines after it give the copy its own
        // title and description objects instead of this template's references.
        EvaluationTemplate copy = (EvaluationTemplate) super.copy();
        // copy multi language string
        copy.setTitle(EvaCopyUtil.copyMLString(this.getEntityName(), this.getTitle()));
        // The description is copied directly, while the title goes through EvaCopyUtil with this
        // template's entity name.
        copy.setDescription(description.copy());
        // deactivate copy
        copy.setActive(false);
        // copy approve step set
        if (this.evaApproveSteps != null) {
            // map to put each approve step copied with the original one
            Map<EvaApproveStep, EvaApproveStep> approveStepCopyMap = new HashMap<EvaApproveStep, EvaApproveStep>();
            // Natural ordering is used here, not PositionComparator, so EvaApproveStep must be
            // Comparable. Steps that compare as equal would collapse into one.
            Set<EvaApproveStep> copyApproveSteps = new TreeSet<EvaApproveStep>();
            for (EvaApproveStep approveStep : this.evaApproveSteps) {
                // Steps marked as deleted are not carried over into the copy.
                if (!approveStep.isMarkDeleted()) {
                    EvaApproveStep copyApproveStep = (EvaApproveStep) approveStep.copy();
                    // The map records each original step against its copy, so that the second pass
                    // can translate predecessor links.
                    approveStepCopyMap.put(approveStep, copyApproveStep);
                    copyApproveSteps.add(copyApproveStep);
                }
            }
            // now set copied approve steps with its prevision one
            for (EvaApproveStep copyApproveStep : copyApproveSteps) {
                // Each copied step still points to an original step as its predecessor, so it is
                // rewired to that step's copy. Example: original B points to A; copies A2 and B2
                // are made; B2's predecessor A is looked up and replaced by A2. If the predecessor
                // was marked deleted, it is not in the map and the link becomes null.
                EvaApproveStep previsionApproveStep = copyApproveStep.getPrevisionApproveStep();
                if (previsionApproveStep != null) {
                    copyApproveStep.setPrevisionApproveStep(approveStepCopyMap.get(previsionApproveStep));
                }
            }
            // If evaApproveSteps is null, this is skipped and the copy keeps whatever steps
            // super.copy() gave it.
            copy.setEvaApproveSteps(copyApproveSteps);
        }
        return copy;
    }
}
