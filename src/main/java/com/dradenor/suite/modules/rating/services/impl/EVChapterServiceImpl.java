/*
 * Serves CriteriaChapter entities through the historizable base service, using a DAO created for
 * that class. One method counts non-deleted criteria sets that reach a chapter id through their
 * chapters, pointers and slices. The other loads a chapter's lazy associations in a read-only
 * transaction, temporarily switching filters so the parent chapter loads in its last released
 * slice.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.impl.BaseHistorizableServiceImpl;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.services.ChapterService;

import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class EVChapterServiceImpl extends BaseHistorizableServiceImpl<CriteriaChapter> implements ChapterService {

	public EVChapterServiceImpl() {
		super(DAOImpl.createDAO(CriteriaChapter.class));
	}

	public boolean isUsedInNotMarkedAsDeletedCriteriaSet(Long chapterId){
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(CriteriaSet.class);
		// Raw SQL on the root table alias, so only sets whose deleteFlag column equals the string
		// '0' count.
		detachedCriteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
		detachedCriteria.createAlias("chapters","chapters");
		detachedCriteria.createAlias("chapters.chapterPointer","chapterPointer");
		detachedCriteria.createAlias("chapterPointer.slices","slices");
		detachedCriteria.add(Restrictions.eq("slices.id",chapterId));
		detachedCriteria.setProjection(Projections.rowCount());
		List result = dao.findByCriteria(detachedCriteria);
		// The rowCount projection yields one Long row: a count of 2 returns true and 0 returns
		// false.
		if(((Long)result.get(0)).longValue() != 0){
			return true;
		}
		else {
			return false;
		}
	}

	
	@Transactional(readOnly = true)
	@Override
	public void initializeChapterMasterData(CriteriaChapter chapter) {
		if (!chapter.isNew()) {
			dao.refresh(chapter, LockMode.NONE);
		}
		dao.initialize(chapter.getScopeMaterialGroups());
		dao.initialize(chapter.getScopeOrganizations());
		if (chapter.getParentPointer() != null) {
			if (chapter.isNew()) {
				// A new chapter has no stored row to reload, so only its parent pointer is
				// refreshed.
				dao.refresh(chapter.getParentPointer(), LockMode.NONE);
			}
			// The previously active filters are kept and re-enabled below, once the temporary
			// slice view is cleared.
			List filters = historizableObjectUtil.disableFilters();
			historizableObjectUtil.enableViewLastReleasedSlice();
			dao.initialize(chapter.getParentChapter());
			historizableObjectUtil.disableFilters();
			historizableObjectUtil.enableFilters(filters);
		}
		
	}
}
