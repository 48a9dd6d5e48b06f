/*
 * Stores a free-text answer in the shared answer table under discriminator "T", mapping the
 * inherited value to column AW_STRING, which holds up to 2000 characters. Its completeness check
 * is stricter than the base check, treating an empty string like no value.
 */
package com.dradenor.suite.modules.sti.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Most simple scenario of text-box answer.
 */
@Audited
@Entity
@RelatedEntity(name = "stiStringAnswer", XGOClass = StrategicImportance.class, keyAttributeString = "[answer]")
@DiscriminatorValue(value = "T")
public class StiStringAnswer extends StiAbstractAnswer<String> {

    public StiStringAnswer() {

    }

    public StiStringAnswer(Long id) {
        super(id);
    }

    /**
     * Property access lets the persistence layer store the value through this getter, because the
     * inherited field is transient.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "AW_STRING", length = 2000)
    @Attribute
    public String getAnswer() {
        return super.getAnswer();
    }

    @Override
    public boolean isAnswered() {
        // With the flag off, "" returns false; with the flag on, "" returns true. " " counts as
        // answered, because only isEmpty is checked and whitespace is not trimmed.
        if (isAnsweredNotApplicable() == false && (getAnswer() == null || getAnswer().isEmpty())) {
            return false;
        }
        return true;
    }

}
