/*
 * Extends the abstract inquiry with result values: a score, a result percentage, a volume, summed
 * bonus and malus amounts, a KO flag and a result class. Every numeric value is a BigDecimal.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Interface for the inquiry.
 */
public interface IInquiry extends Cloneable, IBasicEntity, IAbstractInquiry {

  BigDecimal getScore();

  void setScore(BigDecimal score);

  BigDecimal getResultPercentage();

  void setResultPercentage(BigDecimal percent);

  BigDecimal getVolume();

  void setVolume(final BigDecimal volume);

  @Override
  void setScopeSuppliers(final Set<Supplier> suppliers);

  /**
   * Covariant override, so copying through this interface yields an IInquiry without a cast.
   */
  IInquiry copy();

  public BigDecimal getSummBonus();

  public void setSummBonus(final BigDecimal summ);

  public BigDecimal getSummMalus();

  public void setSummMalus(final BigDecimal summ);

  public boolean isHasKO();

  public void setHasKO(final boolean ko);

  public IInquiryClass getResultClass();

  public void setResultClass(final IInquiryClass clazz);

  public boolean hasResult();

}
