/*
 * Reads scorecards for the STI module. findAllScorecards switches the historization view to the
 * last released slice, loads the scorecards not flagged deleted, and forces their history
 * description, pointer and questionnaire to load before returning. findDeletedEntities works only
 * in memory on a given scorecard and reports which of its referenced questions carry the delete
 * flag.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionnairePointer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.services.StiScorecardService;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class StiScorecardServiceImpl implements StiScorecardService {

    private DAO<StiScorecard> dao = DAOImpl.createDAO(StiScorecard.class);
    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;

    @Transactional(readOnly = true)
    @Override
    public List<StiScorecard> findAllScorecards() {
        historizableObjectUtil.enableViewLastReleasedSlice();
        DetachedCriteria criteria = dao.getDetachedCriteria();
        // Distinct root entity keeps one scorecard per row set, even when joins return several
        // rows for it.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("deleteFlag", false));
        List<StiScorecard> scorecards = dao.findByCriteria(criteria);
        //init pointers while the transaction is open
        for (StiScorecard scorecard : scorecards) {
            // Each chained getter runs only to load one level of the lazy graph and its result is
            // discarded, so callers receive scorecards with the pointer and questionnaire already
            // loaded.
            scorecard.getHistoryDescription();
            scorecard.getHistoryDescription().getHistorizableObjectPointer();
            scorecard.getHistoryDescription().getHistorizableObjectPointer().getQuestionnaire();
        }
        return scorecards;
    }

    @Override
    public List<IBasicEntity> findDeletedEntities(StiScorecard scorecard) {
        List<IBasicEntity> deletedEntities = new ArrayList<>();
        // Adds one entry per question reference whose question is deleted, in reference order; two
        // references to the same deleted question add it twice, and an empty list means none are
        // deleted.
        for (StiQuestionReference reference : scorecard.getQuestionReferences()) {
            if (reference.getQuestion().isDeleteFlag()) {
                deletedEntities.add(reference.getQuestion());
            }
        }
        return deletedEntities;
    }
}
