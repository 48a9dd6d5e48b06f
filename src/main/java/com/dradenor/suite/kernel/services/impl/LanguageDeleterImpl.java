package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.exception.business.LanguageIsMandatoryException;
import com.dradenor.suite.kernel.services.newapproach.impl.BasicEntityDeleterImpl;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.language.services.IContentTypeLanguageSynchronizer;

import java.util.Arrays;
import java.util.HashSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of Language deleter.
 */
@Configurable
public class LanguageDeleterImpl extends BasicEntityDeleterImpl<Language> {

  @Autowired
  @Qualifier("contentTypeLanguageSynchronizer")
  private IContentTypeLanguageSynchronizer contentTypeLanguageSynchronizer;

  public LanguageDeleterImpl(final Class domainObjectClass) {
    super(domainObjectClass);
  }

  /**
   * Implementation of deleter operation.
   *
   * @param language object of type Language which is to be deleted
   */
  @Override
  @Transactional
  public void delete(final Language language) {
    // The mandatory language can never be deleted; the check comes before any change is made.
    if (LanguageUtil.getInstance().getMandatoryLanguageId().equals(language.getId())) {
      throw new LanguageIsMandatoryException();
    }

    // Reattaches a possibly detached instance so the synchronizer and the final delete act on a
    // session-managed entity.
    getDAO().reassociate(language);

    //remove languages before deleting language entity
    contentTypeLanguageSynchronizer.removeContentTypeLanguageAndSynchronizeAll(
            new HashSet<>(Arrays.asList(language))
            );
    
    //flush the removals before deleting the language entity
    getDAO().flush();
    
    // Runs last, once dependent content-type rows are already flushed, so the language row can be
    // removed without dangling references.
    super.delete(language);
  }
}
