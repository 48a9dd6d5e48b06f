/*
 * Loads a Criterion's associations inside a read-only transaction under historization filters: the
 * criterion and its scopes from the last slice, its chapter from the last released slice.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.impl.BaseHistorizableServiceImpl;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.services.CriterionService;

import java.util.List;

import org.hibernate.LockMode;
import org.springframework.transaction.annotation.Transactional;

public class CriterionServiceImpl
        extends BaseHistorizableServiceImpl<Criterion>
        implements CriterionService {

    public CriterionServiceImpl() {
        super(DAOImpl.createDAO(Criterion.class));
    }

    @Override
    @Transactional(readOnly = true)
    public void initializeQuestionMasterData(Criterion criterion) {
        // Set before the refresh so the reload and the initializations below read the last slice.
        historizableObjectUtil.enableViewLastSlice();
        
        // Only a persisted criterion is reloaded.
        if (!criterion.isNew()) {
        	refresh(criterion);
        }
        if (criterion.getChapterPointer() != null) {
        	// A new criterion was not refreshed, so its chapter pointer is reloaded directly.
        	if (criterion.isNew()) {
        		dao.refresh(criterion.getChapterPointer(), LockMode.NONE);
        	}
        	// load the chapter from its last released slice, then restore the previous filters
        	List activeFilters = historizableObjectUtil.disableFilters();
        	historizableObjectUtil.enableViewLastReleasedSlice();
        	dao.initialize(criterion.getChapterPointer());
        	dao.initialize(criterion.getChapter());
        	// Clears the released-slice filter first, so the restored filters apply alone to the
        	// initializations below.
        	historizableObjectUtil.disableFilters();
        	historizableObjectUtil.enableFilters(activeFilters);
        }
        dao.initialize(criterion.getScopeOrganizations());
        dao.initialize(criterion.getScopeMaterialGroups());
        dao.initialize(criterion.getExpectedFormatForAnswer());
    }

    /**
     * Protected so subclasses can change how an existing criterion is reloaded.
     */
    protected void refresh(Criterion criterion) {
        dao.refresh(criterion, LockMode.NONE);
    }

}
