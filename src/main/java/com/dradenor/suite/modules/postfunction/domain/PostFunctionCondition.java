/*
 * Persists one audited, positioned condition of a post function. It holds an operator and a
 * compared value that can be stored as text, as a number or as an entity reference, each in its
 * own column. It also carries further entity references and a score source string. The number
 * setter limits the stored value to twelve decimal places, matching the column's @Digits bound.
 * The position decides where the condition sits in a post function's sorted condition set. The
 * entity held in additionalConditionsEntity is never persisted.
 */
package com.dradenor.suite.modules.postfunction.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import java.math.BigDecimal;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Transient;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "POST_FUNCTION_CONDITION")
@RelatedEntity(name = "postFunctionCondition", XGOClass = void.class)
public class PostFunctionCondition extends DomainObjectVersionable implements IPositionable {
    /**
     * Free text with no conversion.
     */
    @Column(name = "SCORE_FROM")
    private String scoreFrom;

    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "domainObjectClassName", column = @Column(name = "XGO_CLASSNAME")),
            @AttributeOverride(name = "domainObjectId", column = @Column(name = "XGO_ID"))
    })
    private DynamicReference xgo;

    /**
     * Stored as the enum constant's name, so renaming a constant breaks rows that are already
     * saved.
     */
    @Column(name = "CONDITION")
    @Enumerated(EnumType.STRING)
    private PostFunctionConditionFilter condition;

    @Column(name = "CONDITION_VALUE_STRING")
    private String conditionValueString;

    /**
     * Allows up to 22 integer digits and 12 fraction digits; the setter below enforces the
     * fraction limit itself.
     */
    @Column(name = "CONDITION_VALUE_NUMBER")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal conditionValueNumber;

    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "domainObjectClassName", column = @Column(name = "CONDITION_VALUE_CLASSNAME")),
            @AttributeOverride(name = "domainObjectId", column = @Column(name = "CONDITION_VALUE_ID"))
    })
    private DynamicReference conditionEntity;

    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "domainObjectClassName", column = @Column(name = "ADDITIONAL_CONDITION_CLASSNAME")),
            @AttributeOverride(name = "domainObjectId", column = @Column(name = "ADDITIONAL_CONDITION_ID"))
    })
    private DynamicReference additionalConditions;

    /**
     * Read by PositionComparator when the condition sits in a post function's sorted set; it may
     * be null until addCondition assigns one.
     */
    @Column(name = "POSITION")
    private Long position;

    /**
     * Kept only in memory, alongside the persisted additionalConditions reference.
     */
    @Transient
    @TransientField
    private DomainObject additionalConditionsEntity;

    public DynamicReference getXgo() {
        return xgo;
    }

    public void setXgo(DynamicReference xgo) {
        this.xgo = xgo;
    }

    public PostFunctionConditionFilter getCondition() {
        return condition;
    }

    public void setCondition(PostFunctionConditionFilter condition) {
        this.condition = condition;
    }

    public String getConditionValueString() {
        return conditionValueString;
    }

    public void setConditionValueString(String conditionValueString) {
        this.conditionValueString = conditionValueString;
    }

    public BigDecimal getConditionValueNumber() {
        return conditionValueNumber;
    }

    public void setConditionValueNumber(BigDecimal conditionValueNumber) {
        // A null argument clears the value instead of being rounded.
        if (conditionValueNumber != null) {
            // A larger scale is rounded with NumberUtil's default rounding mode. For example, a
            // value with 16 decimal places is cut to 12, while a value with 12 or fewer places is
            // stored unchanged.
            if (conditionValueNumber.scale() > 12)
                this.conditionValueNumber = conditionValueNumber.setScale(12, NumberUtil.DEFAULT_ROUNDING_MODE);
            else
                this.conditionValueNumber = conditionValueNumber;
        } else {
            this.conditionValueNumber = null;
        }
    }

    public DynamicReference getConditionEntity() {
        return conditionEntity;
    }

    public void setConditionEntity(DynamicReference conditionEntity) {
        this.conditionEntity = conditionEntity;
    }

    public String getScoreFrom() {
        return scoreFrom;
    }

    public void setScoreFrom(String scoreFrom) {
        this.scoreFrom = scoreFrom;
    }

    /**
     * Delegates to the superclass copy and only narrows the returned type.
     */
    public PostFunctionCondition copy() {
        return (PostFunctionCondition) super.copy();
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public DynamicReference getAdditionalConditions() {
        return additionalConditions;
    }

    public void setAdditionalConditions(DynamicReference additionalConditions) {
        this.additionalConditions = additionalConditions;
    }

    public DomainObject getAdditionalConditionsEntity() {
        return additionalConditionsEntity;
    }

    public void setAdditionalConditionsEntity(DomainObject additionalConditionsEntity) {
        this.additionalConditionsEntity = additionalConditionsEntity;
    }
}
