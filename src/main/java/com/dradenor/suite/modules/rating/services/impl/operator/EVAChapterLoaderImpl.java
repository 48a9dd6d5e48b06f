/*
 * Loads CriteriaChapter objects through the historizable base loader in one read-only transaction.
 * It then settles the historizable filter state and initializes the chapter's history description,
 * its pointer and the pointer's slices.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;

import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Loader for {@link CriteriaChapter} objects.
 */
@Configurable
public class EVAChapterLoaderImpl extends HistorizableLoaderImpl<CriteriaChapter> {

  /**
   * Constructor.
   */
  public EVAChapterLoaderImpl(final Class<CriteriaChapter> domainObjectClass) {
    super(domainObjectClass);
  }

  /** {@inheritDoc} */
  @Override
  @Transactional(readOnly = true)
  public CriteriaChapter load(final Long id) throws NoSuchObjectException {
    final CriteriaChapter chapter = super.load(id);
    // restore the previously active filters, or fall back to viewing the last slice
    final List filters = historizableObjectUtil.disableFilters();
    if (!filters.isEmpty()) {
      historizableObjectUtil.enableFilters(filters);
    }
    else {
      historizableObjectUtil.enableViewLastSlice();
    }
    // The filter state is set before these initialize calls. A null history description or pointer
    // makes the chained getters below throw a NullPointerException.
    this.getDAO().initialize(chapter.getHistoryDescription());
    this.getDAO().initialize(chapter.getHistoryDescription().getHistorizableObjectPointer());
    this.getDAO().initialize(chapter.getHistoryDescription().getHistorizableObjectPointer()
        .getSlices());
    return chapter;
  }
}
