/*
 * Attachment constraint stored in the shared constraint table under discriminator A. It adds a
 * logic expression, a multi-line flag and optional minimum and maximum lengths to the inherited
 * consequence sets. It declares no default value, so getDefaultValue keeps returning null from the
 * base class.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAttachment;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("A")
@RelatedEntity(name = "qlfAttachment", XGOClass = QLFQuestion.class)
@Audited
public class QLFAttachment extends QLFAnswerConstraint implements IAttachment {

    @Column(name = "LOGICEXPRESSION")
    private String logicExpression;

    /**
     * Starts false, so a new attachment is single-line until it is set otherwise.
     */
    @Column(name = "MULTILINETEXT")
    private boolean multiLineText = false;

    /**
     * Both length bounds are nullable Integers, so null leaves that bound unset; the setters store
     * whatever value they are given.
     */
    @Column(name = "MINLENGTH")
    private Integer minLength;

    @Column(name = "MAXLENGTH")
    private Integer maxLength;

    public QLFAttachment() {
    }

    public QLFAttachment(Long id) {
        super(id);
    }

    public String getLogicExpression() {
        return logicExpression;
    }

    public void setLogicExpression(String logicExpression) {
        this.logicExpression = logicExpression;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public boolean isMultiLineText() {
        return multiLineText;
    }

    public void setMultiLineText(boolean multiLineText) {
        this.multiLineText = multiLineText;
    }
}
