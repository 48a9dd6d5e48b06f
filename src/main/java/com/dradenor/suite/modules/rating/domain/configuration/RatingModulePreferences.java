/*
 * Account-related preferences for the rating module, stored as an audited entity named
 * INQUIRYPREF; it adds no state of its own, and each constructor passes its arguments straight to
 * ModulePreferences.
 */
package com.dradenor.suite.modules.rating.domain.configuration;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ModulePreferences;

import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * This class represents common preferences for the whole inquiry level.
 *
 */
@Audited
@Entity(name = "INQUIRYPREF")
@RelatedEntity(name = "ratingModulePreferences", XGOClass = Account.class)
public class RatingModulePreferences extends ModulePreferences {

  public RatingModulePreferences() {
  }

  public RatingModulePreferences(Long id) {
    super(id);
  }

  /**
   * Both languages go to the superclass in the same order, temproraryLanguage first.
   */
  public RatingModulePreferences(Language temproraryLanguage, Language language) {
    super(temproraryLanguage, language);
  }

  public RatingModulePreferences(Language language) {
    super(language);
  }

}
