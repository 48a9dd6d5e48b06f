/*
 * A change record for a numeric indicator, stored in rows with discriminator N. It keeps the old
 * and new BigDecimal values in OLD_VALUE and NEW_VALUE, plus the Indicator that changed.
 */
package com.dradenor.suite.modules.ris.domain.alert;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;

import java.math.BigDecimal;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("N")
@RelatedEntity(name = "risNumberRecord", XGOClass = Alert.class)
@Audited
public class NumberChangeRecord extends ChangeRecord<BigDecimal> {
    /**
     * Eagerly loaded so the indicator is available whenever the record is read; it shares
     * FK_INDICATOR_ID with ChoiceChangeRecord.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = Indicator.class)
    @JoinColumn(name = "FK_INDICATOR_ID")
    private Indicator indicator;

    public NumberChangeRecord() {
        super();
    }

    public NumberChangeRecord(Indicator indicator, RiskIcon oldIcon, RiskIcon newIcon, BigDecimal oldValue,
            BigDecimal newValue) {
        super(oldIcon, newIcon, oldValue, newValue);
        this.indicator = indicator;
    }

    /**
     * Property access maps the inherited transient value to OLD_VALUE, the column
     * IndexChangeRecord also writes, with 22 integer and 12 fractional digits.
     */
    @Override
    @Access(value = AccessType.PROPERTY)
    @Column(name = "OLD_VALUE")
    @Digits(integer = 22, fraction = 12)
    public BigDecimal getOldValue() {
        return super.getOldValue();
    }

    @Override
    @Access(value = AccessType.PROPERTY)
    @Column(name = "NEW_VALUE")
    @Digits(integer = 22, fraction = 12)
    public BigDecimal getNewValue() {
        return super.getNewValue();
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }
}
