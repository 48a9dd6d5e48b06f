/*
 * Embeddable value holding how a score is shown: the presentation score, a number of decimals and
 * a show-percentage flag. It is stored in the columns of the owning entity; EVAQuestionScore maps
 * it with column names identical to the defaults declared here.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Digits;

@Embeddable
@ComponentEntity
public class PresentationScore implements Serializable {

  @Column(name = "PRESENTATION_SCORE")
  @Digits(integer = 22, fraction = 12)
  private BigDecimal presentationScore;

  /**
   * An Integer, so it can be null when unset, whereas showPercentage is a primitive that defaults
   * to false.
   */
  @Column(name = "NUMBER_DECIMALS")
  private Integer numberOfDecimals;

  @Column(name = "SHOW_PERCENTAGE")
  private boolean showPercentage;

  public BigDecimal getPresentationScore() {
    return presentationScore;
  }

  public void setPresentationScore(BigDecimal presentationScore) {
    this.presentationScore = presentationScore;
  }

  public Integer getNumberOfDecimals() {
    return numberOfDecimals;
  }

  public void setNumberOfDecimals(Integer numberOfDecimals) {
    this.numberOfDecimals = numberOfDecimals;
  }

  public boolean getShowPercentage() {
    return showPercentage;
  }

  public void setShowPercentage(boolean showPercentage) {
    this.showPercentage = showPercentage;
  }

  /**
   * Builds a new instance and copies all three values. The BigDecimal is shared by reference,
   * which is harmless because BigDecimal is immutable, and the new object is independent of this
   * one.
   */
  public PresentationScore copy(){
    PresentationScore presentationScore = new PresentationScore();
    presentationScore.setPresentationScore(this.getPresentationScore());
    presentationScore.setNumberOfDecimals(this.getNumberOfDecimals());
    presentationScore.setShowPercentage(this.getShowPercentage());
    return presentationScore;
  }
}
