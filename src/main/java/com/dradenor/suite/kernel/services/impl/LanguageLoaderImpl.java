/*
 * Looks up a Language by its code, matching without regard to case, on top of the generic loading
 * inherited from DOLoaderImpl. The query runs in a read-only transaction. A missing code is
 * reported with NoSuchObjectException instead of null.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.LanguageLoader;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.springframework.transaction.annotation.Transactional;

public class LanguageLoaderImpl extends DOLoaderImpl<Language> implements LanguageLoader {

  public LanguageLoaderImpl(Class domainObjectClass) {
    super(domainObjectClass);
  }

  /**
   * Loads the language with the given code, ignoring case.
   */
  @Transactional(readOnly = true)
  public Language load(String code) throws NoSuchObjectException {
    DetachedCriteria languageCriteria = DetachedCriteria.forClass(Language.class);

    // Because of ignoreCase, a lookup for "EN" matches a stored "en".
    languageCriteria.add(Property.forName("code").eq(code).ignoreCase());

    List fetchedLanguages = getDAO().findByCriteria(languageCriteria);

    // If several languages share the code apart from case, the first row returned is used. No
    // order is set, so which one that is can vary.
    if (fetchedLanguages.isEmpty()) {
      throw new NoSuchObjectException();
    } else {
      return (Language) fetchedLanguages.get(0);
    }
  }

}
