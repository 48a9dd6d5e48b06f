/*
 * Contract for an inquiry type. It has a code, an internal-evaluators mode, a supplier-rating flag
 * and the set of IInquiryClass result classes. It also declares the scoring and polling methods, a
 * notification bundle, and multiplicities for categories, organizations, regions and contracts.
 * The class set can be replaced as a whole, changed one entry at a time, or cleared.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.rating.domain.notification.EVANotificationBundle;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.ScoringMethod;

import java.util.Set;

public interface IInquiryType extends IDomainObject, Cloneable, IBasicEntity {

  String getCode();

  void setCode(final String code);

  boolean isInternalEvaluatorsMode();

  /**
   * The mode can be read as a boolean or as an untyped Object, and it is set only through Object,
   * so the interface does not fix what values the setter accepts.
   */
  Object getInternalEvaluatorsMode();

  void setInternalEvaluatorsMode(final Object internalMode);

  boolean isSupplierRating();

  void setSupplierRating(final boolean supplierRating);

  /**
   * Classes are held in a Set, so adding one that is equal to an existing entry does not create a
   * duplicate.
   */
  Set<IInquiryClass> getInquiryClasses();

  void setInquiryClasses(final Set<IInquiryClass> inquiryClasses);

  void addInquiryClass(final IInquiryClass inquiryClass);

  void removeInquiryClass(final IInquiryClass inquiryClass);

  void clearInquiryClasses();

  ScoringMethod getScoringMethod();

  void setScoringMethod(final ScoringMethod scoringMethod);

  PollingMethod getPollingMethod();

  void setPollingMethod(final PollingMethod pollingMethod);

  Multiplicity getCategoryMultiplicity();

  void setCategoryMultiplicity(final Multiplicity categoryMultiplicity);

  Multiplicity getOrganizationMultiplicity();

  void setOrganizationMultiplicity(final Multiplicity organizationMultiplicity);

  Multiplicity getRegionMultiplicity();

  void setRegionMultiplicity(final Multiplicity regionMultiplicity);

  EVANotificationBundle getNotificationBundle();

  void setNotificationBundle(final EVANotificationBundle notificationBundle);

  Multiplicity getContractMultiplicity();

  void setContractMultiplicity(final Multiplicity contractMultiplicity);

}
