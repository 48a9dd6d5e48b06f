/*
 * Contract for one class of results within an inquiry type. It has a multilingual text and
 * definition, a percentage range, an icon and a reference back to its IInquiryType.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;

/**
 * {@link IDomainObject} interface for the inquiry class entity.
 */
public interface IInquiryClass extends IDomainObject, Cloneable {

  EVAMultilanguageString getText();

  void setText(final EVAMultilanguageString text);

  EVAMultilanguageString getDefinition();

  void setDefinition(final EVAMultilanguageString definition);

  /**
   * The bounds are ints, so they hold only whole percentages. IInquiry's result percentage is a
   * BigDecimal.
   */
  int getMinPercentage();

  void setMinPercentage(final int minPercent);

  int getMaxPercentage();

  void setMaxPercentage(final int maxPercent);

  IInquiryType getInquiryType();

  void setInquiryType(final IInquiryType inquiryType);

  RatingClassIcon getClassIcon();

  void setClassIcon(RatingClassIcon icon);

}
