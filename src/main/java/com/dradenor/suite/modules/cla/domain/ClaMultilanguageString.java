/*
 * An audited, second-level-cached entity that holds a translatable string for the CLA module. It
 * overrides the translation factory, so translations created for it are
 * ClaMultilanguageTranslation instances. The module annotations bind it to the cla-module
 * definition and to ClaContentTypeModuleLanguage.
 */
package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.common.translation.multilanguage.MultilanguageStringModuleDefinition;
import com.dradenor.suite.kernel.domain.AbstractMultilanguageString;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageDefinition;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

/**
 * Hibernate loads up to 50 uninitialised instances in one query, and the read-write cache keeps
 * cached copies consistent with updates.
 */
@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
/**
 * Entity for CLA specific translation 
 */
@Audited
@Entity(name = "CLAMLString")
@ComponentEntity

@MultilanguageStringModuleDefinition("cla-module")
@ContentTypeLanguageDefinition(ClaContentTypeModuleLanguage.class)
public class ClaMultilanguageString extends AbstractMultilanguageString<ClaMultilanguageTranslation> {

  @Override
  protected ClaMultilanguageTranslation createMultilanguageTranslation() {
    return new ClaMultilanguageTranslation();
  }

  /**
   * Tworzy kopię obiektu.
   *
   * @return kopia.
   */
  @Override
  public ClaMultilanguageString copy() {
    // The covariant return spares callers a cast. It relies on the base copy creating an object of
    // the runtime class.
    return (ClaMultilanguageString) super.copy();
  }

}
