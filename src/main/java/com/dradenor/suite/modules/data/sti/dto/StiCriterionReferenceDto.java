/*
 * Points a scorecard at one criterion by its code rather than embedding it, and carries the
 * weight, mandatory flag and not-applicable flag that apply within that scorecard. Implementing
 * IPositionable lets StiScorecardConverter sort a list of these by position.
 */
package com.dradenor.suite.modules.data.sti.dto;

import com.dradenor.suite.kernel.util.IPositionable;

import java.math.BigDecimal;

public class StiCriterionReferenceDto implements IPositionable {

    /**
     * Sort key that PositionComparator reads when the scorecard converter orders the references.
     */
    private Long position;
    /**
     * Taken from the code of the referenced question's pointer, not from a nested criterion
     * object.
     */
    private String criterionCode;
    private BigDecimal weight;
    private boolean mandatory;
    private boolean allowNA;

    public Long getPosition() {
        return position;
    }

    public void setPosition(final Long position) {
        this.position = position;
    }

    public String getCriterionCode() {
        return criterionCode;
    }

    public void setCriterionCode(final String criterionCode) {
        this.criterionCode = criterionCode;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(final BigDecimal weight) {
        this.weight = weight;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(final boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isAllowNA() {
        return allowNA;
    }

    public void setAllowNA(final boolean allowNA) {
        this.allowNA = allowNA;
    }

}
