/*
 * The common base of all answer entities, whose subtypes share one RIS_ANSWER table and are told
 * apart by the OBJECT_TYPE column. Each answer belongs to a contribution and an indicator, records
 * who created it and when, and carries a comment, a position for ordering and a risk icon. The
 * typed value is held here as a transient field. Each concrete subclass overrides getAnswer with
 * property access to map that value to its own column, and may override getScore, which otherwise
 * returns zero.
 */
package com.dradenor.suite.modules.ris.domain.process.contribution.answer;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

@Entity(name = "RIS_ANSWER")
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@RelatedEntity(name = "risAnswer", XGOClass = Assessment.class)
@Audited
public abstract class AbstractAnswer<T> extends DomainObjectVersionable implements IPositionable {

    /**
     * Owning side of Contribution.answers: this foreign key decides which contribution an answer
     * belongs to.
     */
    @ManyToOne
    @JoinColumn(name = "FK_CONTRIB_ID")
    private Contribution contribution;
    @ManyToOne
    @JoinColumn(name = "FK_INDICATOR_ID")
    private Indicator indicator;
    /**
     * Has no default, unlike Contribution.createdOn, so it stays null until a caller sets it.
     */
    @Column(name = "CREATEDON")
    private Date createdOn;
    @ManyToOne
    @JoinColumn(name = "FK_ACCOUNT_ID")
    private Account createdBy;
    @Column(name = "RA_COMMENT")
    private String comment;
    /**
     * Returned through getPosition for IPositionable ordering; nothing here stops it from being
     * null.
     */
    @Column(name = "AW_POSITION")
    private Long position;
    @Column(name = "RISK_ICON")
    @Enumerated(EnumType.STRING)
    private RiskIcon shieldIcon = RiskIcon.NONE;
    /**
     * Not mapped in this class; only a subclass that overrides getAnswer with a column mapping
     * gets this value stored.
     */
    @Transient
    @TransientField
    private T answer;

    @Transient
    @TransientField
    public T getAnswer() {
        return answer;
    }

    public void setAnswer(T answer) {
        this.answer = answer;
    }

    public Contribution getContribution() {
        return contribution;
    }

    public void setContribution(Contribution riskmap) {
        this.contribution = riskmap;
    }

    @Override
    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Account getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Account createdBy) {
        this.createdBy = createdBy;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public RiskIcon getShieldIcon() {
        return shieldIcon;
    }

    public void setShieldIcon(RiskIcon shieldIcon) {
        this.shieldIcon = shieldIcon;
    }

    /**
     * Fallback score for answers without a numeric value; the subclasses return their own value
     * when one is set.
     */
    public BigDecimal getScore() {
        return BigDecimal.ZERO;
    }
}
