/*
 * Stores a typed-in numeric answer under discriminator N, mapping the inherited transient answer
 * and previous answer to NUMBER_ANSWER and PREV_NUMBER_ANSWER through getter overrides with
 * property access, each limited to 22 integer and 12 fraction digits. Its numeric value,
 * previous-answer text and equality follow the same rules as the calculated answer.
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
@DiscriminatorValue("N")
@RelatedEntity(name = "claNumberAnswer", XGOClass = ClaClassification.class)
public class ClaNumberAnswer extends ClaAbstractAnswer<BigDecimal> {

    public ClaNumberAnswer() {
        super();
    }

    public ClaNumberAnswer(Long id) {
        super(id);
    }

    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "NUMBER_ANSWER")
    @Attribute
    @Digits(integer = 22, fraction = 12)
    public BigDecimal getAnswer() {
        return super.getAnswer();
    }

    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "PREV_NUMBER_ANSWER")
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
        // The maximum number of decimals comes from the criterion type's fractional digits, so the
        // criterion must be set before this is called.
        return getNumberRepresentation(getPreviousAnswer());
    }

    @Override
    public boolean isAnswerEqualsTo(ClaAbstractAnswer anotherAnswer) {
        if (anotherAnswer instanceof ClaNumberAnswer) {
            // compareTo treats 2.5 and 2.50 as equal where equals would not; both values must be
            // non-null.
            if (this.getAnswer().compareTo(((ClaNumberAnswer) anotherAnswer).getAnswer()) == 0) {
                return true;
            }
            return false;
        }
        return false;
    }
}
