/*
 * Persistent, audited rating entity, stored under discriminator RT, that configures a recurring
 * series: a start date, an optional finish date, a cycle count, and five embedded
 * duration-plus-unit periods, each mapped to its own pair of columns. Runtime state, such as the
 * started-cycle counter, the next rating date and the active flag, sits beside that configuration.
 * copy_3 clones through the parent class and then resets that runtime state and rebuilds the
 * comments. Comments live only in memory, and getNextValidFrom reads the inherited scope-to date
 * instead of a column of its own.
 */
package com.dradenor.suite.modules.rating.domain.process.rating.template;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
import com.dradenor.suite.modules.participant.decomposed.domain.IParentTemplateLocator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IDeadlinesSupport;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity
@DiscriminatorValue("RT")
@XGOEntity(name = "ratingTemplate", keyAttributeString = "[code], [name]")
public class PeriodicRatingTemplate  extends AbstractRating implements ICommentable, IParentTemplateLocator, IParticipantsSupport, IDeadlinesSupport {

    /**
     * Defaults to the moment the instance is built; with TemporalType.DATE only the date part is
     * persisted.
     */
    @Column(name = "START_DATE")
    @Attribute
    @Temporal(TemporalType.DATE)
    private Date startDate = new Date();

    /**
     * Null until set, and copy_3 clears it again so that a copied series has no pending date.
     */
    @Column(name = "NEXT_RATING_ON")
    @Attribute
    @Temporal(TemporalType.DATE)
    private Date nextRatingOn;
    
    @Column(name = "FINISH_DATE")
    @Attribute
    @Temporal(TemporalType.DATE)
    private Date finishDate;
    
    @Column(name="EVA_CYCLE_COUNT")
    @Attribute
    private Integer evaluationCyclesCount;
    
    @NotAudited
    @Column(name="EVA_CYCLE_STARTED")
    @Attribute
    private Integer evaluationCyclesStarted;
    
    /**
     * Boxed flag that starts false and is forced back to false in copies.
     */
    @Column(name="SERIA_ACTIVE")
    @Attribute
    private Boolean seriaActive = false;
    
    @Column(name = "automaticStart")
    @Attribute
    private Boolean automaticStart = false;
    
    /**
     * Stored by constant name in up to 50 characters, so renaming a constant breaks stored rows;
     * it starts as NOT_DEFINED.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "END_OF_PERIODICITY", length = 50)
    @Attribute
    private EndOfPeriodicity endOfPeriodicity=EndOfPeriodicity.NOT_DEFINED;

    /**
     * Each embedded PeriodUnitTimePeriod needs its own override pair, because without it this
     * field and the four interval fields below would all map to the same duration and dimension
     * columns.
     */
    @Embedded
    @javax.persistence.AttributeOverrides({
        @javax.persistence.AttributeOverride(name = "duration", column = @Column(name = "PERIOD_UNIT_COUNT")),
        @javax.persistence.AttributeOverride(name = "dimension", column = @Column(name = "PERIOD_UNIT", length = 50))}
    )
    private PeriodUnitTimePeriod periodUnitTimePeriod;
    
    @Column(name="PASSIVE_SERIES")
    @Attribute
    private Boolean passiveSeries = false;

    public PeriodUnitTimePeriod getPeriodUnitTimePeriod() {
        return periodUnitTimePeriod;
    }

    public void setPeriodUnitTimePeriod(PeriodUnitTimePeriod periodUnitTimePeriod) {
        this.periodUnitTimePeriod = periodUnitTimePeriod;
    }
    
    @Embedded
    @javax.persistence.AttributeOverrides({
        @javax.persistence.AttributeOverride(name = "duration", column = @Column(name = "CREATE_INTERVAL_COUNT")),
        @javax.persistence.AttributeOverride(name = "dimension", column = @Column(name = "CREATE_INTERVAL", length = 50))})
    private PeriodUnitTimePeriod createIntervalTimePeriod;
    
    @Embedded
    @javax.persistence.AttributeOverrides({
        @javax.persistence.AttributeOverride(name = "duration", column = @Column(name = "COORDINATION_INTERVAL_COUNT")),
        @javax.persistence.AttributeOverride(name = "dimension", column = @Column(name = "COORDINATION_INTERVAL", length = 50))})
    private PeriodUnitTimePeriod coordinationIntervalTimePeriod;
    
    @Embedded
    @javax.persistence.AttributeOverrides({
        @javax.persistence.AttributeOverride(name = "duration", column = @Column(name = "EVALUATION_INTERVAL_COUNT")),
        @javax.persistence.AttributeOverride(name = "dimension", column = @Column(name = "EVALUATION_INTERVAL", length = 50))})
    private PeriodUnitTimePeriod evaluationIntervalTimePeriod;
    
    @Embedded
    @javax.persistence.AttributeOverrides({
        @javax.persistence.AttributeOverride(name = "duration", column = @Column(name = "RELEASE_INTERVAL_COUNT")),
        @javax.persistence.AttributeOverride(name = "dimension", column = @Column(name = "RELEASE_INTERVAL", length = 50))})
    private PeriodUnitTimePeriod releaseIntervalTimePeriod;
    
    /**
     * These four interval getters implement an inherited contract, so callers using that contract
     * read these embedded fields directly; each can be null if never set.
     */
    @Override
    public PeriodUnitTimePeriod getCoordinationIntervalTimePeriod() {
        return coordinationIntervalTimePeriod;
    }

    public void setCoordinationIntervalTimePeriod(PeriodUnitTimePeriod coordinationIntervalTimePeriod) {
        this.coordinationIntervalTimePeriod = coordinationIntervalTimePeriod;
    }

    @Override
    public PeriodUnitTimePeriod getCreateIntervalTimePeriod() {
        return createIntervalTimePeriod;
    }

    public void setCreateIntervalTimePeriod(PeriodUnitTimePeriod createIntervalTimePeriod) {
        this.createIntervalTimePeriod = createIntervalTimePeriod;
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
    
    public Integer getEvaluationCyclesCount() {
        return evaluationCyclesCount;
    }

    public void setEvaluationCyclesCount(Integer evaluationCyclesCount) {
        this.evaluationCyclesCount = evaluationCyclesCount;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public EndOfPeriodicity getEndOfPeriodicity() {
        return endOfPeriodicity;
    }

    public void setEndOfPeriodicity(EndOfPeriodicity endOfPeriodicity) {
        this.endOfPeriodicity = endOfPeriodicity;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getNextRatingOn() {
        return nextRatingOn;
    }

    public void setNextRatingOn(Date nextRatingOn) {
        this.nextRatingOn = nextRatingOn;
    }
    
    /**
     * Alias for the inherited scope-to value; the getter and the setter use the same field, so
     * setNextValidFrom also changes getScopeTo.
     */
    public Date getNextValidFrom() {
        return getScopeTo();
    }

    public void setNextValidFrom(Date nextValidFrom) {
        setScopeTo(nextValidFrom);
    }

    /**
     * JPA uses this no-argument constructor when it builds instances from rows.
     */
    public PeriodicRatingTemplate() {

    }

    /**
     * Creates an instance that holds only the given id, with every other field at its default.
     */
    public PeriodicRatingTemplate(Long id) {
        setId(id);
    }
    
     /**
      * Returns the boxed value, which is null after setSeriaActive(null); callers that unbox it
      * would then throw a NullPointerException.
      */
     public Boolean isSeriaActive() {
        return seriaActive;
    }

    public void setSeriaActive(Boolean seriaActive) {
        this.seriaActive = seriaActive;
    }
    
    public Boolean getAutomaticStart() {
        return automaticStart;
    }

    public void setAutomaticStart(Boolean automaticStart) {
        this.automaticStart = automaticStart;
    }
    
    /**
     * True only when the inherited dependency records are non-null and non-empty; a null
     * collection counts as having none.
     */
    public boolean isSeriesHasGeneratedEVA() {
        if (getDependencyRecords() != null && getDependencyRecords().size() > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Starts from the parent's copy and gives it comments built by CommentCopyUtil, with the copy
     * passed in. It then writes the fields directly: series inactive, 0 cycles started, no next
     * rating date. Every other field keeps what super.copy_3 produced.
     */
    @Override
    public PeriodicRatingTemplate copy_3() {
        PeriodicRatingTemplate copy = (PeriodicRatingTemplate) super.copy_3();
        copy.setComments(CommentCopyUtil.getCopy(getComments(), copy));
        copy.seriaActive = false;
        copy.evaluationCyclesStarted = 0;
        copy.nextRatingOn = null;
        return copy;
    }
    
    public Integer getEvaluationCyclesStarted() {
        return evaluationCyclesStarted;
    }

    public void setEvaluationCyclesStarted(Integer evaluationCyclesStarted) {
        this.evaluationCyclesStarted = evaluationCyclesStarted;
    }
    
    /**
     * Hands back the inherited evaluation template as the participant source, so participant
     * lookups go to it and not to this template.
     */
    public IParticipantsSupport getParticipantTemplate() {
        return this.getEvaluationTemplate();
    }
    
    public Boolean getPassiveSeries() {
        return passiveSeries;
    }

    public void setPassiveSeries(Boolean passiveSeries) {
        this.passiveSeries = passiveSeries;
    }

    @Transient
    @Relation
    private Set<Comment> comments = new HashSet<>();

    public Set<Comment> getComments() {
        return comments;
    }

    public void setComments(Set<Comment> comments) {
        this.comments = comments;
    }
}
