/*
 * Persists one audited alert rule for a scorecard as a RIS_ALERT_DEFINITION row. The rule records
 * what it watches (an embedded Sensor holding either a risk index or an indicator) and how it
 * fires (trigger kind, direction, threshold, target or change value, time window). It also records
 * how it is labelled: a multilingual title and description, an importance and a colour type. A new
 * instance starts inactive, RED, NOT_CLASSIFIED, rising, on threshold breach of the risk index.
 * copy() builds an unsaved duplicate that the caller must attach to a scorecard itself.
 */
package com.dradenor.suite.modules.ris.domain.alert;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

import java.math.BigDecimal;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Digits;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "RIS_ALERT_DEFINITION")
@RelatedEntity(name = "risAlertDefinition", XGOClass = Scorecard.class)
@Audited
public class AlertDefinition extends DomainObjectVersionable {
    @Column(name = "ACTIVE")
    private boolean active = false;

    /**
     * The title and description are each a separate row joined through ML_TITLE or ML_DESCRIPTION.
     * JPA persist/remove and Hibernate save-update cascade, so saving or deleting the definition
     * also saves or deletes its strings. Both are loaded in the same join query.
     */
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @JoinColumn(name = "ML_TITLE")
    @Fetch(FetchMode.JOIN)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private RiskMultilanguageString title = new RiskMultilanguageString();

    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @JoinColumn(name = "ML_DESCRIPTION")
    @Fetch(FetchMode.JOIN)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private RiskMultilanguageString description = new RiskMultilanguageString();

    /**
     * This is the only link without a cascade or a default, so the scorecard must already be
     * persistent when the definition is saved; copy() leaves it null.
     */
    @ManyToOne
    @JoinColumn(name = "FK_SCORECARD_ID")
    @Fetch(FetchMode.JOIN)
    private Scorecard scorecard;

    /**
     * Enums here are stored by constant name in 50-character columns, so renaming a constant
     * leaves existing rows holding a name that no longer maps.
     */
    @Column(name = "IMPORTANCE", length = 50)
    @Enumerated(EnumType.STRING)
    private AlertImportance importance = AlertImportance.NOT_CLASSIFIED;

    @Column(name = "TYPE", length = 50)
    @Enumerated(EnumType.STRING)
    private AlertType type = AlertType.RED;

    @Embedded
    private Sensor sensor = new Sensor();

    @Column(name = "REPEATING")
    private boolean repeating = false;

    @Column(name = "DIRECTION", length = 50)
    @Enumerated(EnumType.STRING)
    private AlertDirection direction = AlertDirection.RISING;

    @Column(name = "TRIGGER_TYPE", length = 50)
    @Enumerated(EnumType.STRING)
    private AlertTriggerType trigger = AlertTriggerType.THRESHOLD_BREACH;

    /**
     * Unlike the other enum fields this one has no default, so the THRESHOLD column stays null
     * until a caller sets it.
     */
    @Column(name = "THRESHOLD", length = 50)
    @Enumerated(EnumType.STRING)
    private ThresholdType threshold;

    /**
     * Bean validation allows up to 22 integer and 12 fractional digits: 1234.5 passes, while
     * 0.0000000000001 (13 decimals) fails.
     */
    @Column(name = "TARGET_VALUE")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal targetValue;

    /**
     * The embedded TimePeriod's duration and dimension fields are mapped to the DURATION_VALUE and
     * TIMEPERIOD_DIMENSION columns of this table.
     */
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "duration", column = @Column(name = "DURATION_VALUE")),
        @AttributeOverride(name = "dimension", column = @Column(name = "TIMEPERIOD_DIMENSION", length = 50)) })
    @Fetch(FetchMode.SELECT)
    private TimePeriod during = new TimePeriod();
    @Column(name = "CHANGE_VALUE")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal changeValue;

    @Column(name = "NOTIFICATIONTRIGGER")
    private String notificationTrigger;

    /**
     * The value is drawn from DomainObjectUtil whenever the object is constructed. That includes
     * when Hibernate instantiates an entity to load a row, after which the stored AD_CODE
     * overwrites it. The field is kept out of Envers auditing.
     */
    @Column(name = "AD_CODE")
    @NotAudited
    private Long code = DomainObjectUtil.instance().getNextId();

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public RiskMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(RiskMultilanguageString title) {
        this.title = title;
    }

    public RiskMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(RiskMultilanguageString description) {
        this.description = description;
    }

    public Scorecard getScorecard() {
        return scorecard;
    }

    public void setScorecard(Scorecard scorecard) {
        this.scorecard = scorecard;
    }

    public AlertImportance getImportance() {
        return importance;
    }

    public void setImportance(AlertImportance importance) {
        this.importance = importance;
    }

    public AlertType getType() {
        return type;
    }

    public void setType(AlertType type) {
        this.type = type;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    public AlertDirection getDirection() {
        return direction;
    }

    public void setDirection(AlertDirection direction) {
        this.direction = direction;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public AlertTriggerType getTrigger() {
        return trigger;
    }

    public void setTrigger(AlertTriggerType trigger) {
        this.trigger = trigger;
    }

    public ThresholdType getThreshold() {
        return threshold;
    }

    public void setThreshold(ThresholdType threshold) {
        this.threshold = threshold;
    }

    public BigDecimal getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        this.targetValue = targetValue;
    }

    public TimePeriod getDuring() {
        return during;
    }

    public void setDuring(TimePeriod during) {
        this.during = during;
    }

    public String getNotificationTrigger() {
        return notificationTrigger;
    }

    public void setNotificationTrigger(String notificationTrigger) {
        this.notificationTrigger = notificationTrigger;
    }

    public BigDecimal getChangeValue() {
        return changeValue;
    }

    public void setChangeValue(BigDecimal changeValue) {
        this.changeValue = changeValue;
    }

    /**
     * Returns a new unsaved definition, which gets a fresh code from the field initializer rather
     * than this one's. Title and description are duplicated through their own copy(). Sensor and
     * during are passed as the same instances, so changing them through either definition changes
     * both. Scorecard is set to null so the caller picks the owner.
     */
    @Override
    public AlertDefinition copy() {
        final AlertDefinition copy = new AlertDefinition();
        copy.setActive(active);
        copy.setTitle(title.copy());
        copy.setDescription(description.copy());
        copy.setImportance(importance);
        copy.setType(type);
        copy.setSensor(sensor);
        copy.setTrigger(trigger);
        copy.setRepeating(repeating);
        copy.setThreshold(threshold);
        copy.setTargetValue(targetValue);
        copy.setDuring(during);
        copy.setDirection(direction);
        copy.setChangeValue(changeValue);
        copy.setNotificationTrigger(notificationTrigger);
        copy.setScorecard(null);
        return copy;
    }
}
