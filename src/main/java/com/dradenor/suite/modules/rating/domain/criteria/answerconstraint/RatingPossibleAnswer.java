/*
 * Persists one answer that can be chosen for a rating criterion. It holds the answer's
 * multilingual title and description, its score settings, its position within the owning answer
 * set, and whether choosing it requires a comment. compareTo orders answers by position and puts
 * unset positions first. copy builds on the superclass copy and then gives the copy its own title,
 * description and scores, so editing the copy leaves the source answer unchanged.
 */
package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

/**
 * Rows share the POSSIBLEANSWER table with other answer kinds and are told apart by the
 * OBJECT_TYPE column, where this class writes "PA".
 */
@Entity(name = "POSSIBLEANSWER")
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("PA")
@Audited
@RelatedEntity(name = "ratingPossibleAnswer", XGOClass = Criterion.class, keyAttributeString = "[title]")
@BatchSize(size = 20)
public class RatingPossibleAnswer extends DomainObjectVersionable implements IPossibleAnswer {

    /**
     * Both JPA and Hibernate cascades are set, so saving or deleting the answer also saves or
     * deletes its title string. The field starts as an empty string rather than null.
     */
    @Attribute
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Cascade({ org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "ML_NAME")
    private EVAMultilanguageString title = new EVAMultilanguageString();

    @Attribute
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Cascade({ org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "ML_DESCRIPTION")
    private EVAMultilanguageString description = new EVAMultilanguageString();

    /**
     * Each score property is mapped to its own column through an override. Scores is embedded, so
     * it has no table of its own.
     */
    @Embedded
    @AttributeOverrides({ @AttributeOverride(name = "pointsIfFilled", column = @Column(name = "POINTSIFFILLED")),
                          @AttributeOverride(name = "pointsIfEmpty", column = @Column(name = "POINTSIFEMPTY")),
                          @AttributeOverride(name = "KOIfFilled", column = @Column(name = "KOIFFILLED")),
                          @AttributeOverride(name = "KOIfEmpty", column = @Column(name = "KOIFEMPTY")),
                          @AttributeOverride(name = "bonusMalus", column = @Column(name = "BONUSMALUS")),
                          @AttributeOverride(name = "pointsEqualValue", column = @Column(name = "KOIFEMPTY", insertable = false, updatable = false)) })
    private Scores scores = new Scores();

    /**
     * The join column is neither inserted nor updated from this side, so changing owner here does
     * not move the answer to another set in the database. The owner is loaded lazily through a
     * proxy.
     */
    @ManyToOne(targetEntity = RatingSetOfPossibleAnswers.class)
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FKAWCONSTPOSSIBLEAW_ID", updatable = false, insertable = false)
    @TransientField
    private ISetOfPossibleAnswers owner;


    /**
     * compareTo sorts answers by this value, and null counts as lower than any number.
     */
    @Column(name = "PA_POSITION")
    private Long position;

    /** False by default. */
    @Column(name = "PA_MUSTCOMMENT", nullable = false)
    private boolean mustComment = false;


    /**
     *   Default constructor.
     */
    public RatingPossibleAnswer() {
        super();
    }


    /**
     *   Constructor with id
     */
    public RatingPossibleAnswer(final Long id) {
        super(id);
    }


    /**
     *   @return mustComment
     */
    public boolean isMustComment() {
        return mustComment;
    }


    /**
     *   @param mustComment mustComment
     */
    public void setMustComment(final boolean mustComment) {
        this.mustComment = mustComment;
    }


    /**
     *   @return description
     */
    @Override
    public EVAMultilanguageString getDescription() {
        return description;
    }


    /**
     *   @param description description
     */
    @Override
    public void setDescription(final EVAMultilanguageString description) {
        this.description = description;
    }


    /**
     *   @return title
     */
    @Override
    public EVAMultilanguageString getTitle() {
        return title;
    }


    /**
     *   @param title title
     */
    @Override
    public void setTitle(final EVAMultilanguageString title) {
        this.title = title;
    }


    /**
     *   @return scores
     */
    @Override
    public Scores getScores() {
        return scores;
    }


    /**
     *   @param scores scores
     */
    @Override
    public void setScores(final Scores scores) {
        this.scores = scores;
    }


    /**
     *   @return owner
     */
    @Override
    public ISetOfPossibleAnswers getOwner() {
        return owner;
    }


    /**
     *   @param owner owner
     */
    @Override
    public void setOwner(final ISetOfPossibleAnswers owner) {
        this.owner = owner;
    }


    /**
     *   @return position
     */
    @Override
    public Long getPosition() {
        return position;
    }


    /**
     *   @param position position
     */
    @Override
    public void setPosition(final Long position) {
        this.position = position;
    }


    /**
     *   {@inheritDoc}
     */
    @Override
    public RatingPossibleAnswer copy() {
        // The title and description copies are needed because the superclass copy is not shown to
        // copy these relations.
        final RatingPossibleAnswer copy = (RatingPossibleAnswer)super.copy();
        copy.setTitle(getTitle().copy());
        copy.setDescription(getDescription().copy());
        // The copy constructor gives the copy its own Scores instance, so changing the copy's
        // points does not change the original.
        copy.setScores(new Scores(getScores()));

        return copy;
    }


    /**
     * The order is by position, and null positions come first. For example, 3 compared with 5
     * gives a negative value, null compared with 2 gives -1, 2 compared with null gives 1, and two
     * nulls give 0. A null argument is treated like an answer whose position is null.
     */
    @Override
    public int compareTo(final IPossibleAnswer o) {
        int compare = 0;
        if (position == null && (o == null || o.getPosition() == null)) {
            // both positions are null
            compare = 0;
        } else if (position == null) {
            // I am null, you are non-null
            compare = -1;
        } else if (o != null && o.getPosition() != null) {
            // both positions are non-null
            compare = this.getPosition().compareTo(o.getPosition());
        } else {
            // I am non-null, you are null
            compare = 1;
        }
        return compare;
    }
}
