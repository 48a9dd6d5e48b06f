/*
 * Stores a calculated numeric answer in the shared answer table under discriminator L. Overriding
 * both getters with property access maps the inherited transient answer and previous answer to
 * CALCULATED_ANSWER and PREV_CALCULATED_ANSWER, each limited to 22 integer and 12 fraction digits.
 */
package com.dradenor.suite.modules.cla.domain.answer;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.cla.domain.ClaClassification;

import java.math.BigDecimal;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("L")
@RelatedEntity(name = "claCalculatedAnswer", XGOClass = ClaClassification.class)
public class ClaCalculatedAnswer extends ClaAbstractAnswer<BigDecimal> {

    /**
     * Property access makes Hibernate load and store the value through getAnswer and setAnswer,
     * which is how the base class's transient field gets filled.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "CALCULATED_ANSWER")
    @Attribute
    @Digits(integer = 22, fraction = 12)
    public BigDecimal getAnswer() {
        return super.getAnswer();
    }

    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "PREV_CALCULATED_ANSWER")
    @Digits(integer = 22, fraction = 12)
    public BigDecimal getPreviousAnswer() {
        return super.getPreviousAnswer();
    }

    /**
     * Returns simply an answer value
     *
     * @return BigDecimal answer value
     */
    @Override
    public BigDecimal getDigitalRepresentationOfAnswer() {
        return getAnswer();
    }

    @Override
    public String getRepresentationOfPreviousAnswer() {
        if (getPreviousAnswer() == null) {
            return null;
        }
        // Formatting needs the criterion and its criterion type, whose fractional digits set the
        // maximum number of decimals shown.
        return getNumberRepresentation(getPreviousAnswer());
    }

    @Override
    public boolean isAnswerEqualsTo(ClaAbstractAnswer<BigDecimal> anotherAnswer) {
        if (anotherAnswer instanceof ClaCalculatedAnswer) {
            // compareTo ignores scale, so 1.5 and 1.50 count as equal; both answers must be
            // non-null here.
            if (this.getAnswer().compareTo(((ClaCalculatedAnswer) anotherAnswer).getAnswer()) == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

}
