/*
 * Read-only view of an item's rating id, N/A and not-received flags, and display score.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

public interface IPresentationScoreAware {

  Long getRatingId();

  boolean isNotApplicable();

  boolean isNotReceived();

  PresentationScore getPresentationScore();
}
