/*
 * Historization service for questionnaire chapters; it gives the shared base historization logic a
 * DAO created for QLFChapter and adds no behaviour of its own.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.impl.BaseHistorizableServiceImpl;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.services.interfaces.ChapterHistorizableService;

public class ChapterHistorizableServiceImpl extends BaseHistorizableServiceImpl<QLFChapter>
                                            implements ChapterHistorizableService {
  
  public ChapterHistorizableServiceImpl() {
    super(DAOImpl.createDAO(QLFChapter.class));
  }
  
}
