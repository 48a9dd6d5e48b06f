/*
 * Base persistent criterion type, kept with its subclasses in the single CLA_CRITERION_TYPE table,
 * where OBJECT_TYPE holds "T" for this class and other letters for subclasses, such as "N" for
 * ClaNumberType. It carries comment options and a fractional-digits setting, both stored as enum
 * names. New instances start at NONE and ZERO.
 */
package com.dradenor.suite.modules.cla.domain.criterion;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

import org.hibernate.envers.Audited;

@Entity(name = "CLA_CRITERION_TYPE")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("T")
@RelatedEntity(name = "claCriterionType", XGOClass = ClaCriterion.class)
@Audited
public class ClaCriterionType extends DomainObjectVersionable {

    /**
     * Stored as the constant's name, so renaming a ClaCommentOptions constant leaves existing rows
     * unreadable. The same holds for fractionalDigits.
     */
    @Column(name = "CT_COMMENT_OPTIONS")
    @Enumerated(EnumType.STRING)
    private ClaCommentOptions commentOptions = ClaCommentOptions.NONE;

    @Column(name = "CT_FRACTIONAL_DIGITS")
    @Enumerated(EnumType.STRING)
    private ClaFractionalDigits fractionalDigits = ClaFractionalDigits.ZERO;

    public ClaCriterionType() {
    }

    /**
     * Passes the id to the DomainObjectVersionable constructor.
     */
    public ClaCriterionType(Long id) {
        super(id);
    }

    public ClaCommentOptions getCommentOptions() {
        return commentOptions;
    }

    public void setCommentOptions(ClaCommentOptions commentOptions) {
        this.commentOptions = commentOptions;
    }

    public ClaFractionalDigits getFractionalDigits() {
        return fractionalDigits;
    }

    public void setFractionalDigits(ClaFractionalDigits fractionalDigits) {
        this.fractionalDigits = fractionalDigits;
    }
}
