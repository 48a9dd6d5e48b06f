/*
 * Loads a QLFChapter by id in a read-only transaction and then runs initialize on it. initialize
 * switches the inherited historizable utility to the last-released-slice view, then has the DAO
 * initialize the chapter's history chain, scope collections and parent links. Because it is
 * public, it can also be called on its own for a chapter that is already loaded.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class QLFChapterLoader extends HistorizableLoaderImpl<QLFChapter> {

  public QLFChapterLoader(Class domainObjectClass) {
    super(domainObjectClass);
  }

  @Override
  @Transactional(readOnly = true)
  public QLFChapter load(Long id) throws NoSuchObjectException {
    QLFChapter chapter = super.load(id);
    initialize(chapter);
    return chapter;
  }

  @Override
  public void initialize(QLFChapter chapter) {
    // This view is switched on before any association is initialized, so every initialization
    // below runs with it; nothing in this method switches it off again.
    historizableObjectUtil.enableViewLastReleasedSlice();

    // For History display
    getDAO().initialize(chapter.getHistoryDescription());
    getDAO().initialize(chapter.getHistoryDescription().getHistorizableObjectPointer());
    getDAO().initialize(chapter.getHistoryDescription().getHistorizableObjectPointer().getSlices());
    
    // Scope
    getDAO().initialize(chapter.getScopeMaterialGroups());
    getDAO().initialize(chapter.getScopeOrganizations());

    // The parent pointer is initialized before the parent it leads to.
    getDAO().initialize(chapter.getParentPointer());
    getDAO().initialize(chapter.getParent());
  }

}
