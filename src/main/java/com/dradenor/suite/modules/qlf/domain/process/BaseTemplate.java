/*
 * Abstract audited template entity that holds the settings for generating inquiries automatically:
 * a start and end date for the series, and time periods for how often to generate and how late an
 * inquiry may be initiated, responded to (externally and internally) and released. It also holds
 * the end condition, expiration strategy, auto-start and auto-release options and score bounds.
 * Field initializers give the defaults, such as a new inquiry every 12 months and 14 days for each
 * deadline. The attribute overrides give each embedded TimePeriod its own duration and dimension
 * column pair, so all five periods fit in one row. copy() builds on AbstractInquiry's copy and
 * gives the duplicate new Date and TimePeriod objects, while subclasses decide isAutoStart.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.qlf.domain.process.enums.AutoProcessingStrategy;
import com.dradenor.suite.modules.qlf.domain.process.enums.ExpirationStrategy;
import com.dradenor.suite.modules.qlf.domain.process.enums.SeriesEndCondition;
import com.dradenor.suite.modules.qlf.domain.process.enums.TransferRule;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * Template for automatic generation of inquiries.
 *
 */
@Entity
@XGOEntity(name = "qlfBaseTemplate")
@Audited
public abstract class BaseTemplate extends AbstractInquiry implements ITemplate {

    // === Instance variables === *

    /**
     * The start date of the series of automatic generation.
     */
    @SuppressWarnings("unused")
    Date startDate;

    // === Constructor === *

    protected BaseTemplate(Long oid) {
        // Hands the given object id on to the AbstractInquiry constructor.
        super(oid);
    }

    /**
     * Standard constructor
     */
    protected BaseTemplate() {
    }

    /**
     * Stored in TEMPLATEISACTIVE and false by default, so a new template stays inactive until
     * setActive(true) is called.
     */
    @Column(name = "TEMPLATEISACTIVE")
    boolean active = false;

    /**
     * The duration and dimension how often to generate a new inquiry.
     */
    @SuppressWarnings("unused")
    @Embedded
    @AttributeOverrides({ @AttributeOverride(name = "duration", column = @Column(name = "generationDuration")),
            @AttributeOverride(name = "dimension", column = @Column(name = "generationDimension", length = 50)) })
    @Fetch(FetchMode.SELECT)
    TimePeriod generationPeriod = new TimePeriod(12, TimeScaleDimension.MONTH);

    /**
     * The duration and dimension how late the inquiry can be initiated.
     */
    @SuppressWarnings("unused")
    @Embedded
    @AttributeOverrides({ @AttributeOverride(name = "duration", column = @Column(name = "startDuration")),
            @AttributeOverride(name = "dimension", column = @Column(name = "startDimension", length = 50)) })
    @Fetch(FetchMode.SELECT)
    TimePeriod initiatePeriod = new TimePeriod(14, TimeScaleDimension.DAY);

    /**
     * The duration and dimension how late the inquiry can be responded.
     */
    @Embedded
    @AttributeOverrides({ @AttributeOverride(name = "duration", column = @Column(name = "respondDuration")),
            @AttributeOverride(name = "dimension", column = @Column(name = "respondDimension", length = 50)) })
    @Fetch(FetchMode.SELECT)
    TimePeriod respondPeriod = new TimePeriod(14, TimeScaleDimension.DAY);

    /**
     * The duration and dimension how late the inquiry can be responded internally.
     */
    @Embedded
    @AttributeOverrides({ @AttributeOverride(name = "duration", column = @Column(name = "respondIntDuration")),
            @AttributeOverride(name = "dimension", column = @Column(name = "respondIntDimension", length = 50)) })
    @Fetch(FetchMode.SELECT)
    TimePeriod respondInternalPeriod = new TimePeriod(14, TimeScaleDimension.DAY);

    /**
     * The duration and dimension how late the inquiry can be released.
     */
    @Embedded
    @AttributeOverrides({ @AttributeOverride(name = "duration", column = @Column(name = "releaseDuration")),
            @AttributeOverride(name = "dimension", column = @Column(name = "releaseDimension", length = 50)) })
    @Fetch(FetchMode.SELECT)
    TimePeriod releasePeriod = new TimePeriod(14, TimeScaleDimension.DAY);

    /**
     * Initializing will be done automatically by the aligned initiate date.
     */
    boolean enableAutoStart;

    /**
     * The condition which stops the automatic generation process.
     */
    @Enumerated(EnumType.STRING)
    SeriesEndCondition endCondition = SeriesEndCondition.NEVER_ENDING;

    /**
     * The expiration strategy of the generated inquiry.
     */
    @Enumerated(EnumType.STRING)
    ExpirationStrategy expirationStrategy = ExpirationStrategy.SCOPEEND;

    /**
     * Stored as the enum constant's name, so renaming an AutoProcessingStrategy constant leaves
     * existing rows unreadable; both strategies default to NONE.
     */
    @Column(name = "AUTOSTARTSTRATEGY")
    @Enumerated(EnumType.STRING)
    private AutoProcessingStrategy autoStartStrategy = AutoProcessingStrategy.NONE;
    /**
     * Kept in its own column, separate from autoStartStrategy, so start and release can follow
     * different strategies.
     */
    @Column(name = "AUTORELEASESTRATEGY")
    @Enumerated(EnumType.STRING)
    private AutoProcessingStrategy autoReleaseStrategy = AutoProcessingStrategy.NONE;

    /**
     * The end date of the series of automatic generation.
     */
    @SuppressWarnings("unused")
    Date endDate;

    /**
     * The number of evaluation the template will generate.
     */
    Integer numberOfEvaluations;

    /**
     * Identifies, whether the initiator must be responsible for processing the task.
     */
    @Column(name = "INITIATOR_AS_RELEASER")
    private boolean initiatorMustBeAsReleaser = false;

    /**
     * <code>true</code> if the responsible users of the different process steps may be adjusted.
     */
    @Column(name = "RELEASERS_MAY_BE_ADJUSTED")
    private boolean releasersMayBeAdjusted = true;

    // === Methods === *

    public boolean isInitiatorMustBeAsReleaser() {
        return initiatorMustBeAsReleaser;
    }

    public void setInitiatorMustBeAsReleaser(boolean initiatorMustBeAsReleaser) {
        this.initiatorMustBeAsReleaser = initiatorMustBeAsReleaser;
    }

    public boolean isReleasersMayBeAdjusted() {
        return releasersMayBeAdjusted;
    }

    public void setReleasersMayBeAdjusted(boolean releasersMayBeAdjusted) {
        this.releasersMayBeAdjusted = releasersMayBeAdjusted;
    }

    /**
     * Identifies, whether the template is performed automatically or not.
     *
     * @return <code>true</code> if the template is performed automatically
     */
    public abstract boolean isAutoStart();

    // === Getter / Setter === *

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public TimePeriod getGenerationPeriod() {
        return this.generationPeriod;
    }

    /**
     * Accepts null; copy() then carries that null over to the duplicate instead of building a new
     * period.
     */
    public void setGenerationPeriod(TimePeriod generationPeriod) {
        this.generationPeriod = generationPeriod;
    }

    @Override
    public TimePeriod getInitiatePeriod() {
        return this.initiatePeriod;
    }

    /**
     * Accepts null; copy() does not copy a null initiate period, so the duplicate keeps whatever
     * value super.copy() gave it.
     */
    public void setInitiatePeriod(TimePeriod initiatePeriod) {
        this.initiatePeriod = initiatePeriod;
    }

    @Override
    public TimePeriod getRespondPeriod() {
        return this.respondPeriod;
    }

    public void setRespondPeriod(TimePeriod respondKfnPeriod) {
        this.respondPeriod = respondKfnPeriod;
    }

    @Override
    public TimePeriod getRespondInternalPeriod() {
        return this.respondInternalPeriod;
    }

    /**
     * Unlike the initiate and respond periods, copy() reads this period without a null check, so
     * it must be non-null whenever copy() is called.
     */
    public void setRespondInternalPeriod(TimePeriod respondIntPeriod) {
        this.respondInternalPeriod = respondIntPeriod;
    }

    @Override
    public TimePeriod getReleasePeriod() {
        return this.releasePeriod;
    }

    public void setReleasePeriod(TimePeriod releasePeriod) {
        this.releasePeriod = releasePeriod;
    }

    /**
     * Returns the stored enableAutoStart flag, which is separate from the abstract isAutoStart
     * that subclasses compute themselves.
     */
    @Override
    public boolean isEnableAutoStart() {
        return this.enableAutoStart;
    }

    public void setEnableAutoStart(boolean enableAutoStart) {
        this.enableAutoStart = enableAutoStart;
    }

    public SeriesEndCondition getEndCondition() {
        return this.endCondition;
    }

    public void setEndCondition(SeriesEndCondition eventualEndCondition) {
        this.endCondition = eventualEndCondition;
    }

    public ExpirationStrategy getExpirationStrategy() {
        return this.expirationStrategy;
    }

    public void setExpirationStrategy(ExpirationStrategy expirationStrategy) {
        this.expirationStrategy = expirationStrategy;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns null when no count has been set, and copy() keeps that null.
     */
    public Integer getNumberOfEvaluations() {
        return this.numberOfEvaluations;
    }

    public void setNumberOfEvaluations(Integer numberOfEvaluations) {
        this.numberOfEvaluations = numberOfEvaluations;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean isActive) {
        this.active = isActive;
    }

    // === Other === *

    @Override
    public IAbstractInquiry copy() {
        // Relies on the parent copy() returning an object of this same runtime subclass; otherwise
        // the cast throws ClassCastException.
        BaseTemplate copy = (BaseTemplate) super.copy();
        // Builds a new Date from the millisecond value, so a later change to one template's Date
        // object does not show in the other; null stays null.
        copy.setStartDate(this.startDate != null ? new Date(startDate.getTime()) : null);
        copy.setGenerationPeriod(
                this.generationPeriod != null
                        ? new TimePeriod(this.generationPeriod.getDuration(), this.generationPeriod.getDimension())
                        : null);
        // When the period is null no setter is called, so the copy keeps whatever initiatePeriod
        // super.copy() gave it; respondPeriod below is handled the same way.
        if (this.initiatePeriod != null) {
            copy.setInitiatePeriod(
                    new TimePeriod(this.initiatePeriod.getDuration(), this.initiatePeriod.getDimension()));
        }
        if (this.respondPeriod != null) {
            copy.setRespondPeriod(new TimePeriod(this.respondPeriod.getDuration(), this.respondPeriod.getDimension()));
        }
        // Throws NullPointerException if respondInternalPeriod, or releasePeriod on the next line,
        // is null.
        copy.setRespondInternalPeriod(
                new TimePeriod(this.respondInternalPeriod.getDuration(), this.respondInternalPeriod.getDimension()));
        copy.setReleasePeriod(new TimePeriod(this.releasePeriod.getDuration(), this.releasePeriod.getDimension()));
        // Copied as a plain boolean. This method does not set endCondition, active, the auto
        // strategies, the auto-release flag, the score bounds or the releaser flags, so those keep
        // what super.copy() produced.
        copy.enableAutoStart = this.enableAutoStart;
        // The copy does not inherit the original's transfer rule or expiration strategy: the
        // transfer rule resets to DEFAULT and the expiration strategy to SCOPEEND, the same value
        // that field starts with.
        copy.setTransferRule(TransferRule.DEFAULT);
        copy.setExpirationStrategy(ExpirationStrategy.SCOPEEND);
        copy.setEndDate(this.endDate != null ? new Date(endDate.getTime()) : null);
        // The int result is boxed back to Integer; when the source is null the conditional yields
        // null without unboxing, so no exception is thrown.
        copy.setNumberOfEvaluations(this.numberOfEvaluations != null ? this.numberOfEvaluations.intValue() : null);

        // The copy receives the same supplier reference, so both templates point at one supplier
        // object.
        copy.setSupplier(this.getSupplier());

        return copy;
    }

    @Column(name = "useAutoRelease")
    private boolean useAutoRelease = false;

    /**
     * Nullable score bounds for auto-release; the setters accept any values, and this class never
     * compares the minimum with the maximum.
     */
    @Column(name = "autoReleaseMinScore")
    private Integer autoReleaseMinScore;
    @Column(name = "autoReleaseMaxScore")
    private Integer autoReleaseMaxScore;

    /**
     * Implements ITemplate; the flag defaults to false, so auto-release stays off until
     * setUseAutoRelease(true) is called.
     */
    @Override
    public boolean isUseAutoRelease() {
        return useAutoRelease;
    }

    public void setUseAutoRelease(boolean useAutoRelease) {
        this.useAutoRelease = useAutoRelease;
    }

    @Override
    public Integer getAutoReleaseMinScore() {
        return autoReleaseMinScore;
    }

    public void setAutoReleaseMinScore(Integer autoReleaseMinScore) {
        this.autoReleaseMinScore = autoReleaseMinScore;
    }

    @Override
    public Integer getAutoReleaseMaxScore() {
        return autoReleaseMaxScore;
    }

    public void setAutoReleaseMaxScore(Integer autoReleaseMaxScore) {
        this.autoReleaseMaxScore = autoReleaseMaxScore;
    }

    /**
     * Returns NONE for a new template unless set otherwise.
     */
    public AutoProcessingStrategy getAutoStartStrategy() {
        return autoStartStrategy;
    }

    public void setAutoStartStrategy(AutoProcessingStrategy autoStartStrategy) {
        this.autoStartStrategy = autoStartStrategy;
    }

    public AutoProcessingStrategy getAutoReleaseStrategy() {
        return autoReleaseStrategy;
    }

    public void setAutoReleaseStrategy(AutoProcessingStrategy autoReleaseStrategy) {
        this.autoReleaseStrategy = autoReleaseStrategy;
    }
}
