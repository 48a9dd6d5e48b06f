/*
 * Number constraint stored in the shared constraint table under discriminator N. It holds a
 * decimal-place count, an optional minimum and maximum, and a default value; all except the count
 * are BigDecimal. getDefaultValue narrows the inherited return type to BigDecimal.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("N")
@RelatedEntity(name = "qlfNumber", XGOClass = QLFAbstractQuestion.class)
@Audited
public class QLFNumber extends QLFAnswerConstraint implements INumber {

    /**
     * Starts at 0 rather than null, so an unconfigured number constraint reports zero decimal
     * places.
     */
    @Column(name = "DECIMALS")
    private Integer decimals = 0;

    @Column(name = "MINVALUE")
    @Digits(integer = 22, fraction = 12)
    @Attribute
    private BigDecimal minValue;

    @Column(name = "MAXVALUE")
    @Digits(integer = 22, fraction = 12)
    @Attribute
    private BigDecimal maxValue;

    @Column(name = "DEFAULTNUMBER")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal defaultValue;

    public QLFNumber() {
    }

    public QLFNumber(Long id) {
        super(id);
    }

    @Override
    public Integer getDecimals() {
        return decimals;
    }

    @Override
    public void setDecimals(Integer decimals) {
        this.decimals = decimals;
    }

    @Override
    public BigDecimal getMaxValue() {
        return maxValue;
    }

    @Override
    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public BigDecimal getMinValue() {
        return minValue;
    }

    @Override
    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;
    }

    @Override
    public BigDecimal getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(BigDecimal defaultValue) {
        this.defaultValue = defaultValue;
    }
}
