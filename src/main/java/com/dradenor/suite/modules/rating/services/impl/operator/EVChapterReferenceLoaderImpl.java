/*
 * Loads EVChapterReference objects through DOLoaderImpl in read-only transactions. Its two entry
 * points differ only in how much they initialize: load covers the referenced chapter, and
 * initializeChapterPointer covers the chapter and the chapter pointer.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.transaction.annotation.Transactional;

/**
 * Loader for {@link EVChapterReference} objects.
 */
@Configurable
public class EVChapterReferenceLoaderImpl extends DOLoaderImpl<EVChapterReference> implements ConfigurableObject {

  /**
   * Constructor.
   */
  public EVChapterReferenceLoaderImpl(final Class<EVChapterReference> domainObjectClass) {
    super(domainObjectClass);
  }

  /** {@inheritDoc} */
  @Transactional(readOnly = true)
  @Override
  public EVChapterReference load(final Long id) throws NoSuchObjectException {
    final EVChapterReference ref = super.load(id);
    // Only the chapter is initialized here; the chapter pointer is initialized only by
    // initializeChapterPointer.
    this.getDAO().initialize(ref.getChapter());
    return ref;
  }

  /**
   * Loads the chapter reference with the given id and initializes its chapter and chapter pointer.
   */
  @Transactional(readOnly = true)
  public EVChapterReference initializeChapterPointer(final Long id) {
    // Calls the base load directly rather than the overridden load above, so the chapter is
    // initialized explicitly on the next line, before the pointer.
    final EVChapterReference ref = super.load(id);
    this.getDAO().initialize(ref.getChapter());
    this.getDAO().initialize(ref.getChapterPointer());
    return ref;
  }

}
