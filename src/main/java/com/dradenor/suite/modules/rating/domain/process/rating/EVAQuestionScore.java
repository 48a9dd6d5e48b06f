/*
 * JPA entity, stored as rows of table QINQUIRY, that holds one question's answer within a rating:
 * the raw score, the question pointer id, not-applicable and not-received flags, and an embedded
 * PresentationScore with the display values. Through IPresentationScoreAware it exposes the rating
 * id, both flags and the presentation score, so callers can read them without depending on this
 * class. The rating id column is mapped read-only, and copy() builds on the superclass copy while
 * giving the result its own presentation values.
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
 * {@link DomainObject} implementation mapped to table QINQUIRY.
 */
@Entity(name = "QINQUIRY")
@RelatedEntity(name = "evaQuestionScore", XGOClass = Rating.class)
public class EVAQuestionScore extends DomainObject implements Serializable, IPresentationScoreAware {

  /**
   * The question score.
   */
  @Column(name = "SCORE")
  @Digits(integer = 22, fraction = 12)
  private BigDecimal score;

  /**
   * The rating ID this question belongs to.
   */
  @Column(name = "FKQINQINQ_ID", updatable = false, insertable = false)
  private Long ratingId;

  /**
   * The question pointer.
   */
  @Column(name = "FK_QUESTIONPOINTER_ID")
  private Long questionPointerId;

  /**
   * Whether the question is not applicable.
   */
  @Column(name = "NA")
  private boolean notApplicable;

  /**
   * Whether the question is not received.
   */
  @Column(name = "NOT_RECEIVED")
  private boolean notReceived;

  /**
   * Maps the three embedded PresentationScore fields onto this table's columns; the column names
   * are the same as those declared inside PresentationScore. The field starts as a new instance,
   * so getPresentationScore() is non-null unless a caller sets null.
   */
  @AttributeOverrides({
      @AttributeOverride(name = "presentationScore", column = @Column(name = "PRESENTATION_SCORE")),
      @AttributeOverride(name = "numberOfDecimals", column = @Column(name = "NUMBER_DECIMALS")),
      @AttributeOverride(name = "showPercentage", column = @Column(name = "SHOW_PERCENTAGE")),
  })
  private PresentationScore presentationScore = new PresentationScore();

  public BigDecimal getScore() {
    return score;
  }

  public void setScore(final BigDecimal score) {
    this.score = score;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Long getRatingId() {
    // The column is neither inserted nor updated by this mapping, and the class has no setter, so
    // the value is only what was loaded from the table.
    return ratingId;
  }

  public Long getQuestionPointerId() {
    return questionPointerId;
  }

  public void setQuestionPointerId(final Long questionPointerId) {
    this.questionPointerId = questionPointerId;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isNotApplicable() {
    return notApplicable;
  }

  public void setNotApplicable(final boolean notApplicable) {
    this.notApplicable = notApplicable;
  }

  @Override
  public PresentationScore getPresentationScore() {
    return presentationScore;
  }

  public void setPresentationScore(PresentationScore presentationScore) {
    this.presentationScore = presentationScore;
  }

  @Override
  public boolean isNotReceived() {
    return notReceived;
  }

  public void setNotReceived(boolean notReceived) {
    this.notReceived = notReceived;
  }

  @Override
  public EVAQuestionScore copy() {
    EVAQuestionScore copy = (EVAQuestionScore) super.copy();
    copy.setScore(this.getScore());
    // The presentation score is copied rather than shared, so later changes to one object's
    // display values do not reach the other. If setPresentationScore(null) was called, this line
    // throws NullPointerException.
    copy.setPresentationScore(this.getPresentationScore().copy());
    return copy;
  }
}
