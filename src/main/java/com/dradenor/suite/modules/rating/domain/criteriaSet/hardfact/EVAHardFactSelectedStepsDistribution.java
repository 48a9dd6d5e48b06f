/*
 * Persists one audited step of a hard-fact rule: a left and right bound with 12 fraction digits,
 * plus an expression string. Both bound setters round any non-null value to scale 12, so the
 * stored value always fits the Digits fraction limit. copy() and copy_2 only cast the superclass
 * copy.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ISelectedStepsDistribution;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

/**
 * This class holds selected steps for the hardFactRule-Contingent
 */
@Audited
@Entity(name = "HF_EVA_RULE_STEPS")
@RelatedEntity(name = "hfHardFactSelectedStepsDistribution", XGOClass = ScorecardTemplate.class)
public class EVAHardFactSelectedStepsDistribution extends DomainObjectVersionable implements ISelectedStepsDistribution {

    /**
     * Read-only back reference: the rule's OneToMany writes HARDFACTRULE_ID, and with insertable
     * and updatable false, setHardFactRule never changes the stored link.
     */
    @ManyToOne
    @JoinColumn(name = "HARDFACTRULE_ID", insertable = false, updatable = false)
    @TransientField
    private EVAHardFactRule hardFactRule;

    /**
     * The Digits limit allows 22 integer and 12 fraction digits. The setter enforces only the
     * fraction part; the integer limit is left to validation.
     */
    @Column(name = "AW_LEFTBOUND")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal leftBound;

    @Column(name = "AW_RIGHTBOUND")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal rightBound;

    @Column(name = "EXPRESSION")
    private String expression;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public EVAHardFactRule getHardFactRule() {
        return hardFactRule;
    }

    public void setHardFactRule(EVAHardFactRule hardFactRule) {
        this.hardFactRule = hardFactRule;
    }

    @Override
    public BigDecimal getLeftBound() {
        return leftBound;
    }

    public void setLeftBound(BigDecimal leftBound) {
        if (leftBound != null) {
            // Rounds to exactly 12 fraction digits using NumberUtil's default rounding mode. For
            // example, 1.5 becomes 1.500000000000, and a value with 14 fraction digits loses its
            // last 2 digits to rounding.
            this.leftBound = leftBound.setScale(12, NumberUtil.DEFAULT_ROUNDING_MODE);
        } else {
            // Null bypasses setScale, which would otherwise throw on a null reference, and leaves
            // the bound unset.
            this.leftBound = null;
        }
    }

    @Override
    public BigDecimal getRightBound() {
        return rightBound;
    }

    public void setRightBound(BigDecimal rightBound) {
        if (rightBound != null) {
            this.rightBound = rightBound.setScale(12, NumberUtil.DEFAULT_ROUNDING_MODE);
        } else {
            this.rightBound = null;
        }
    }

    public EVAHardFactSelectedStepsDistribution copy_2() {
        // Nothing beyond the superclass copy is done here, so this class adds no field handling of
        // its own to the copy.
        EVAHardFactSelectedStepsDistribution hardFactSelectedStepsDistribution = (EVAHardFactSelectedStepsDistribution) super.copy();

        return hardFactSelectedStepsDistribution;
    }

    @Override
    public IDomainObjectVersionable copy() {
        return copy_2();
    }
}
