/*
 * Provides historised service operations for scorecard-type questionnaires, built on
 * BaseHistorizableServiceImpl and its dao. It copies a questionnaire after reattaching it to the
 * session. It finds questionnaires that reference a given criterion or chapter through Hibernate
 * criteria on the class that getQuestionnaireClass returns. It also lists undeleted scorecards
 * under the last-released-slice view and collects a scorecard's deleted chapters and questions.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.services.impl.BaseHistorizableServiceImpl;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.services.EVAAbstractScorecardService;
import com.dradenor.suite.modules.rating.services.QuestionnaireService;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class AbstractScorecardServiceImpl<AS extends AbstractScorecard>  extends BaseHistorizableServiceImpl<AS>
    implements QuestionnaireService<AS>, EVAAbstractScorecardService {

    public AbstractScorecardServiceImpl(DAO<AS> dao) {
        super(dao);
    }

    /**
     * The no-argument constructor creates a DAO for AbstractScorecard itself and raw-casts it to
     * DAO<AS>, so dao is bound to AbstractScorecard rather than to AS.
     */
    public AbstractScorecardServiceImpl() {
        super((DAO) DAOImpl.createDAO(AbstractScorecard.class));
    }

    @Override
    @Transactional(readOnly = true)
    public AS createHistorizableObjectCopy(AS originalObject) {
        // Reattaches the object to the session so its lazy associations can be read while copying.
        refresh(originalObject);
        // The copy comes from the entity's own createHistorizableObjectCopy; the unchecked cast
        // assumes it returns an AS.
        return (AS)originalObject.createHistorizableObjectCopy();
    }

    protected void refresh(AS abstractQuestionnaire) {
        dao.reassociate(abstractQuestionnaire);
    }

    /**
     * Finds questionnaires whose question references point at the criterion's pointer. It relies
     * on getQuestionnaireClass being overridden, since the base returns null.
     */
    public List<AS> getCriterionCriteriaSets(Criterion criterion) {
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(getQuestionnaireClass(), "critSet");
        // The join through questionReferences keeps questionnaires with at least one reference
        // whose pointer id equals the criterion's historizable pointer id. No distinct transformer
        // is set, so a questionnaire with several matching references can appear more than once.
        DetachedCriteria referenceCrit = detachedCriteria.createCriteria("questionReferences", "referenceCrit");
        referenceCrit.add(Restrictions.eq("questionPointer.id", criterion.getHistoryDescription().getHistorizableObjectPointer().getId()));
        return dao.findByCriteria(detachedCriteria);
    }

    public List<AS> getChapterCriteriaSets(CriteriaChapter chapter) {
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(getQuestionnaireClass(), "critSet");
        // This is the same query shape as getCriterionCriteriaSets, but it joins the chapters
        // collection and matches on the chapter's pointer id instead.
        DetachedCriteria referenceCrit = detachedCriteria.createCriteria("chapters", "referenceCrit");
        referenceCrit.add( Restrictions.eq("chapterPointer.id", chapter.getHistoryDescription().getHistorizableObjectPointer().getId()));
        return dao.findByCriteria(detachedCriteria);
    }

    /**
     * Turns on the last-released slice view and leaves it on. DISTINCT_ROOT_ENTITY removes the
     * duplicate roots that joins can yield.
     */
    @Override
    @Transactional(readOnly = true)
    public List<AbstractScorecard> findAllActiveScorecards() {
        historizableObjectUtil.enableViewLastReleasedSlice();
        DetachedCriteria dc = dao.getDetachedCriteria();
        // Only scorecards whose deleteFlag is false are returned, and only those visible in the
        // last released slice.
        dc.add(Restrictions.eq("deleteFlag", Boolean.FALSE));
        dc.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return (List<AbstractScorecard>) dao.findByCriteria(dc);
    }

    /**
     * Subclasses return their concrete questionnaire class here; getCriterionCriteriaSets and
     * getChapterCriteriaSets pass it to DetachedCriteria.forClass.
     */
    protected Class<AS> getQuestionnaireClass(){
        return null;
    }

    /**
     * Collects deleted chapters first, then deleted questions, in reference order. A chapter or
     * question referenced twice is added twice.
     */
    @Override
    public List<IBasicEntity> findDeletedEntities(IAbstractQuestionnaire scorecard) {
        List<IBasicEntity> deletedEntities = new ArrayList<IBasicEntity>();
        // Each chapter reference is checked on its referenced chapter's deleteFlag, and that
        // chapter, not the reference, is added.
        for(IChapterReference chapterReference : scorecard.getChapters()) {
            if(chapterReference.getChapter().isDeleteFlag()) {
                deletedEntities.add(chapterReference.getChapter());
            }
        }
        // Questions are checked the same way through each question reference, after all the
        // chapters.
        for(IQuestionReference questionReference : scorecard.getQuestionReferences()) {
            if(questionReference.getQuestion().isDeleteFlag()) {
                deletedEntities.add(questionReference.getQuestion());
            }
        }
        return deletedEntities;
    }
}
