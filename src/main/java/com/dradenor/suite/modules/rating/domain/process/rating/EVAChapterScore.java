/*
 * Stores one chapter's result of a rating in INQCHAPTER: the numeric score, the rating id, the
 * chapter pointer id, a not-applicable flag and an embedded presentation score. copy builds a new
 * instance with the same score and its own copy of the presentation score.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.Digits;

/**
 * Entity that holds chapters scores
 */
@Entity(name = "INQCHAPTER")
@RelatedEntity(name = "evaChapterScore", XGOClass = Rating.class)
public class EVAChapterScore extends DomainObject implements Serializable, IPresentationScoreAware {

    /**
     * Validated to at most 22 integer digits and 12 fraction digits; may be null.
     */
    @Column(name = "SCORE")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal score;

    /**
     * Not insertable or updatable, so this entity only reads the rating id and has no setter for
     * it.
     */
    @Column(name = "FKINQCHAPTERINQ_ID", updatable = false, insertable = false)

    private Long ratingId;

    @Column(name = "FK_CHAPTERPOINTER_ID")
    private Long chapterPointerId;
    
    /**
     * Reported through isNotApplicable; copy does not set it.
     */
    @Column(name = "NA")
    private boolean notApplicable;
    
 // presentation score
    @AttributeOverrides({ @AttributeOverride(name = "presentationScore", column = @Column(name = "PRESENTATION_SCORE")),
	    						@AttributeOverride(name = "numberOfDecimals", column = @Column(name = "NUMBER_DECIMALS")),
	    						@AttributeOverride(name = "showPercentage", column = @Column(name = "SHOW_PERCENTAGE")) })
    private PresentationScore presentationScore = new PresentationScore();

    
    public BigDecimal getScore() {
	return score;
    }

    public void setScore(final BigDecimal score) {
	this.score = score;
    }

    @Override
    public Long getRatingId() {
	return ratingId;
    }

    public Long getChapterPointerId() {
	return chapterPointerId;
    }

    public void setChapterPointerId(final Long chapterPointerId) {
	this.chapterPointerId = chapterPointerId;
    }

    @Override
    public boolean isNotApplicable() {
	return notApplicable;
    }

    public void setNotApplicable(boolean notApplicable) {
	this.notApplicable = notApplicable;
    }

    
    /**
     * @return the presentationScore
     */
    @Override
    public PresentationScore getPresentationScore() {
        return presentationScore;
    }

    /**
     * @param presentationScore the presentationScore to set
     */
    public void setPresentationScore(PresentationScore presentationScore) {
        this.presentationScore = presentationScore;
    }

    @Override
    public boolean isNotReceived() {
	// Always false for a chapter score.
	return false;
    }
    
    @Override
    public EVAChapterScore copy() {
	// Score is shared, which is harmless because BigDecimal is immutable; the presentation score
	// is copied so edits on the copy don't reach the original.
	final EVAChapterScore copy = (EVAChapterScore) super.copy();
	copy.setScore(getScore());
	// copying also presentation score
	copy.setPresentationScore(getPresentationScore().copy());
	return copy;
    }
}
