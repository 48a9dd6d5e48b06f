/*
 * An audited, CLA-specific preferences entity that reuses the ModulePreferences mapping.
 * Association overrides rename the language and account join columns to CLA-specific ones. The
 * constructors can preset the regular and temporary languages. copy relies on the base copy
 * returning an instance of this class.
 */
package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ModulePreferences;

import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;

import org.hibernate.envers.Audited;

/**
 * CLA module preferences
 */
@Audited
@Entity(name = "CLA_PREF")
@RelatedEntity(name = "claModulePreferences", XGOClass = Account.class)
@AssociationOverrides({@AssociationOverride(name = "language", joinColumns = @JoinColumn(name = "FK_CLA_DEF_LANG_ID")),
    @AssociationOverride(name = "account", joinColumns = @JoinColumn(name = "FK_CLA_ACCOUNT_ID"))})

public class ClaModulePreferences extends ModulePreferences {

  /**
   * Constructor
   */
  public ClaModulePreferences() {
    super();
  }

  /**
   * Constructor
   *
   * @param id the id
   */
  public ClaModulePreferences(Long id) {
    super(id);
  }

  /**
   * Constructor
   *
   * @param temproraryLanguage temporary language
   * @param language new language
   */
  public ClaModulePreferences(Language temproraryLanguage, Language language) {
    // Chains to the no-argument constructor first, so base initialisation runs before any language
    // is assigned. The temporary language is set before the regular one.
    this();
    setTemporaryLanguage(temproraryLanguage);
    setLanguage(language);
  }

  /**
   * Constructor
   *
   * @param language new language
   */
  public ClaModulePreferences(Language language) {
    // Sets only the regular language and leaves the temporary language as the base initialisation
    // left it.
    this();
    setLanguage(language);
  }

  /**
   * Tworzy kopię obiektu.
   * @return kopia.
   */
  @Override
  public ModulePreferences copy() {
    // The cast assumes super.copy() builds an object of the runtime class. If it returned a plain
    // ModulePreferences, this would throw ClassCastException.
    ClaModulePreferences claModulePreferences = (ClaModulePreferences) super.copy();

    // This class declares no fields of its own, so the base copy is returned as it is.
    return claModulePreferences;
  }

}
