/*
 * Stores a free-text answer of at most 2000 characters in the AW_STRING column, under
 * discriminator "C", with auditing. When included answers are present, both text rendering and the
 * filled check defer to the superclass; otherwise they work on the string itself.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Entity
@DiscriminatorValue("C")
@RelatedEntity(name = "qlfCharacterAnswer", XGOClass = AbstractInquiry.class)
@Audited
public class QLFCharacterAnswer extends QLFAbstractAnswer<String> {

    public QLFCharacterAnswer() {}

    public QLFCharacterAnswer(final Long id) {
        super(id);
    }

    /**
     * Property access makes the persistence provider read and write the value through this getter,
     * so the 2000-character column length and validation limit apply to the inherited value.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "AW_STRING", length = 2000)
    @Length(max = 2000)
    @Attribute
    public String getAnswer() {
        return super.getAnswer();
    }

    @Override
    public String toString() {
        // Included answers are rendered by the superclass. Otherwise the string itself is
        // returned, or "" when no value is set.
        if (includedAnswers != null && !includedAnswers.isEmpty()) {
            return super.toString();
        } else if (getAnswer() != null) {
            return getAnswer().toString();
        } else {
            return "";
        }
    }

    @Override
    public boolean isAnsweredNotEmpty() {
        if (includedAnswers != null && includedAnswers.size() > 0) {
            return super.isAnsweredNotEmpty();
        } else if (super.isAnsweredNotEmpty() && !getAnswer().isEmpty()) {
            return true;
        }
        return false;
    }
}
