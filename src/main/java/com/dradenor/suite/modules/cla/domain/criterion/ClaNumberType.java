/*
 * Number criterion type, stored in the shared criterion-type table with discriminator "N", adding
 * optional minimum, maximum and default values. Each setter passes its value through
 * NumberUtil.convertObjectToBigDecimal with argument 2 before storing it. The getters return the
 * stored value as is.
 */
package com.dradenor.suite.modules.cla.domain.criterion;

import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("N")
@RelatedEntity(name = "claNumberType", XGOClass = ClaCriterion.class)
@Audited
public class ClaNumberType extends ClaCriterionType {

    /**
     * Validation allows up to 22 integer and 12 fractional digits for each bound. No rule here
     * ties minimum, maximum and default value to each other.
     */
    @Column(name = "CT_MINIMUM")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal minimum;

    @Column(name = "CT_MAXIMUM")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal maximum;

    @Column(name = "CT_DEFAULT_VALUE")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal defaultValue;

    public BigDecimal getMinimum() {
        return minimum;
    }

    public void setMinimum(BigDecimal minimum) {
        this.minimum = NumberUtil.convertObjectToBigDecimal(minimum, 2);
    }

    public BigDecimal getMaximum() {
        return maximum;
    }

    public void setMaximum(BigDecimal maximum) {
        this.maximum = NumberUtil.convertObjectToBigDecimal(maximum, 2);
    }

    public BigDecimal getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(BigDecimal defaultValue) {
        this.defaultValue = NumberUtil.convertObjectToBigDecimal(defaultValue, 2);
    }

}
