/*
 * A multilanguage string entity for user-interface texts whose translations are
 * UIMultilanguageTranslation entities. Its lookup falls back to the system language when the
 * requested language yields no text.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageDefinition;
import com.dradenor.suite.modules.language.domain.UIContentTypeLanguage;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "UIMLString")
@ComponentEntity
@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@ContentTypeLanguageDefinition(UIContentTypeLanguage.class)
public class UIMultilanguageString
extends AbstractMultilanguageString<UIMultilanguageTranslation>
{
  @Override
  protected UIMultilanguageTranslation createMultilanguageTranslation()
  {
    // Factory hook that fixes the translation type created for this string to the UI-specific one.
    return new UIMultilanguageTranslation();
  }


  /**
   * Gets the translation as a String in the given language.
   * If no translation exists, a default translation to the system language is used.
   *
   * @param language the language
   * @return The translation as a String.
   */
  @Override
  public String getTranslation(ILanguage language) {
      String translation = super.getTranslation(language);
      // A blank result counts as missing. In that case the translation for LanguageUtil's system
      // language id is used instead, and null is returned if that one is missing too. For example,
      // an empty French entry with a stored German system-language entry yields the German text.
      if (StringUtil.isNullOrBlank(translation)) {
          UIMultilanguageTranslation tr =
              findTranslationByLanguageId(LanguageUtil.getInstance()
                                          .getSystemLanguageId());
          translation = (tr == null ? null : tr.getTranslation());
      }
      return translation;
  }


  @Override
  public UIMultilanguageString copy()
  {
    return (UIMultilanguageString)super.copy();
  }
}
