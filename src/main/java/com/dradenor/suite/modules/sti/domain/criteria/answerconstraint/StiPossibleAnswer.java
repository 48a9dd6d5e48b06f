/*
 * JPA entity for one answer choice, owned by a set of possible answers and versioned by Envers.
 * Its multilingual title lives in a separate row, which is saved and removed along with the answer
 * and loaded in the same query. copy duplicates that title, so editing the copy's title leaves the
 * original untouched.
 */
package com.dradenor.suite.modules.sti.domain.criteria.answerconstraint;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * One selectable answer of a set of possible answers: the points it gives, whether choosing it
 * needs a comment, and whether it is the default step preselected for new contributions.
 */
@Entity(name = "STI_POSSIBLEANSWER")
@RelatedEntity(name = "stiPossibleAnswer", XGOClass = StiCriterion.class, keyAttributeString = "[title]")
@Audited
public class StiPossibleAnswer extends DomainObjectVersionable {

    /**
     * Starts as an empty title, so getTitle returns non-null unless setTitle is given null. The
     * join fetch loads the title together with the answer, and the cascades persist, update and
     * delete it along with this answer.
     */
    @Attribute
    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "ML_TITLE")
    private StiMultilanguageString title = new StiMultilanguageString();

    /**
     * Boxed, so an answer may have no points at all; a null is stored as SQL NULL.
     */
    @Column(name = "PA_POINTS")
    private Long points;

    /**
     * Primitive with a NOT NULL column, so a new answer starts with false for both flags.
     */
    @Column(name = "PA_MUSTCOMMENT", nullable = false)
    private boolean mustComment;

    @Column(name = "PA_DEFAULTSTEP", nullable = false)
    private boolean defaultStep;

    public StiPossibleAnswer() {
    }

    public StiPossibleAnswer(final Long id) {
        super(id);
    }

    public StiMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(final StiMultilanguageString title) {
        this.title = title;
    }

    public Long getPoints() {
        return points;
    }

    public void setPoints(final Long points) {
        this.points = points;
    }

    public boolean isMustComment() {
        return mustComment;
    }

    public void setMustComment(final boolean mustComment) {
        this.mustComment = mustComment;
    }

    public boolean isDefaultStep() {
        return defaultStep;
    }

    public void setDefaultStep(final boolean defaultStep) {
        this.defaultStep = defaultStep;
    }

    /**
     * The title is copied so the copy does not share it with this answer.
     */
    @Override
    public StiPossibleAnswer copy() {
        // A null title fails here with a NullPointerException, because getTitle is dereferenced.
        final StiPossibleAnswer copy = (StiPossibleAnswer) super.copy();
        copy.setTitle(getTitle().copy());
        return copy;
    }
}
