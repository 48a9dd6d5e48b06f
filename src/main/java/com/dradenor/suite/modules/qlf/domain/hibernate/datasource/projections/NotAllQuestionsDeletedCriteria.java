/*
 * Keeps a chapter only if at least one question not flagged as deleted sits in it. The inner query
 * collects ids of HQLFChapterEx rows whose parentId equals the outer chapter's history pointer.
 * The outer subquery then checks for a question whose chapterPointer is among those ids, so
 * questions in any recorded slice of the chapter count.
 */
package com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

public class NotAllQuestionsDeletedCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    @Override
    public Criterion createCriterion(DetachedCriteria entityDetachedCriteria) {
        
        return createCriterion(entityDetachedCriteria.getAlias());
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(createCriterion(criteriaBuilder.getAlias()));        
    }

    private Criterion createCriterion(String chapterAlias) {
        // The outer alias comes from whichever entry point was called, which ties this correlated
        // subquery to the restricted chapter row.
        DetachedCriteria hChapterCriteria = DetachedCriteria.forEntityName("HQLFChapterEx", "hChaptCr")
        .add(Restrictions.eqProperty("hChaptCr.parentId", chapterAlias 
            + ".historyDescription.historizableObjectPointer")).setProjection(Projections.property("hChaptCr.id"));

       DetachedCriteria questionsDC = DetachedCriteria.forClass(QLFAbstractQuestion.class, "questionCr")
               .add(Restrictions.eq("questionCr.deleteFlag", false))
       .add(Subqueries.propertyIn("questionCr.chapterPointer", hChapterCriteria))
       .setProjection(Projections.id());

       return Subqueries.exists(questionsDC);
    }
}
