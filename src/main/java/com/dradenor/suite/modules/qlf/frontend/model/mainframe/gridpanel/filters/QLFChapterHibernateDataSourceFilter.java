/*
 * Relates a grid's main entity to the QLFChapter rows that satisfy a chapter filter.
 * createCriteriaFromMainSearchingEntity builds a subquery over QLFChapter aliased "qlfC", joined
 * to its history pointer under the alias "hop". It stores in resultCriterion a propertyIn
 * criterion that links the outer entity to that subquery, and returns the chapter criteria.
 * addRestrictions then adds the chapter conditions to the returned criteria. Those conditions use
 * the "hop" alias and the chapter headline path.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filtering data by chapter attributes.
 * 
 */
public class QLFChapterHibernateDataSourceFilter extends QLFHibernateDataSourceFilter {

    private static final String CHAPTER_FIELD = "chapter";
    private static final String CODE_FIELD = "code";
    private static final String HEADLINE_FIELD = "headline";
    private static final String STATUS_FIELD = "status";

    /**
     * Each creation method in this class joins the alias "hop", which the code criteria here rely
     * on to resolve "hop.code".
     */
    @Override
    protected void addRestrictions(final HibernateTemplate template, final DetachedCriteria targetCriteria) {
        if (QLFChapterHibernateDataSourceFilter.CHAPTER_FIELD.equals(filterField)) {
            // Matches on the chapter's code or its multilanguage headline. The junction becomes
            // AND under NOT_EQUALS and OR under any other condition.
            targetCriteria.add(createConditionDependentJunctionCriterionForKeyAttributes()
                .add(CriterionFactory.createCriterion("hop.code", getCondition(), getValue()))
                .add(
                    doCreateMultilanguageStringCriterion(
                        template,
                        new DetachedCriteriaProxy(targetCriteria),
                        "qlfChapter#headline")));
        } else if (QLFChapterHibernateDataSourceFilter.CODE_FIELD.equals(filterField)) {
            targetCriteria.add(CriterionFactory.createCriterion("hop.code", getCondition(), getValue()));
        } else if (QLFChapterHibernateDataSourceFilter.HEADLINE_FIELD.equals(filterField)) {
            targetCriteria.add(doCreateMultilanguageStringCriterion(
                template,
                new DetachedCriteriaProxy(targetCriteria),
                "qlfChapter#headline"));
        } else if (QLFChapterHibernateDataSourceFilter.STATUS_FIELD.equals(filterField)) {
            // The value must be a ReleasedStatus. Any other type throws ClassCastException, and a
            // null value throws NullPointerException at the equals call.
            final ReleasedStatus released = (ReleasedStatus) getValue();
            // YES keeps only chapters whose status is LAST_RELEASED_SLICE. Any other
            // ReleasedStatus keeps every other status.
            if (released.equals(ReleasedStatus.YES)) {
                targetCriteria.add(Restrictions.eq("historyDescription.status",
                    HistorizableObjectStatus.LAST_RELEASED_SLICE));
            } else if (!released.equals(ReleasedStatus.YES)) {
                targetCriteria.add(Restrictions.ne("historyDescription.status",
                    HistorizableObjectStatus.LAST_RELEASED_SLICE));
            }
        }
    }

    /**
     * Question and complex-question entities share the same subquery. Any unhandled key returns
     * null and leaves resultCriterion unchanged.
     */
    @Override
    protected DetachedCriteria createCriteriaFromMainSearchingEntity(final CriteriaSpecificationProxy criteria) {
        if (QLFChapterHibernateDataSourceFilter.QUESTION_KEY.equals(mainSearchingEntity)) {
            return createCriteriaFromQuestion(criteria);
        } else if (QLFChapterHibernateDataSourceFilter.COMPLEX_QUESTION_KEY.equals(mainSearchingEntity)) {
            return createCriteriaFromQuestion(criteria);
        } else if (QLFChapterHibernateDataSourceFilter.QUESTIONNAIRE_KEY.equals(mainSearchingEntity)) {
            return createCriteriaFromQuestionnaire(criteria);
        } else if (QLFChapterHibernateDataSourceFilter.PARENT_CHAPTER_KEY.equals(mainSearchingEntity)) {
            return createCriteriaFromParentChapter(criteria);
        } else if (QLFChapterHibernateDataSourceFilter.CHILD_CHAPTER_KEY.equals(mainSearchingEntity)) {
            return createCriteriaFromChildChapter(criteria);
        }

        return null;
    }

    /**
     * Setting a projection through the "hop" sub-criteria replaces the root id projection, so the
     * subquery yields history pointer ids. These are matched against the outer row's
     * chapterPointer.id.
     */
    private DetachedCriteria createCriteriaFromQuestion(final CriteriaSpecificationProxy criteria) {
        final DetachedCriteria chapterCriteria = DetachedCriteria.forClass(QLFChapter.class, "qlfC");
        chapterCriteria.setProjection(Projections.id());
        final DetachedCriteria pointerCriteria =
            chapterCriteria.createCriteria("historyDescription.historizableObjectPointer", "hop");
        pointerCriteria.setProjection(Projections.id());

        resultCriterion = AdvancedSubqueries.propertyIn("chapterPointer.id", pointerCriteria);

        return chapterCriteria;
    }

    /**
     * The criteria nest three levels deep. The outer id must be among the ids of questionnaires
     * that have a chapter reference whose chapterPointer.id is a pointer id of a matching chapter.
     * The innermost chapter criteria are returned so that addRestrictions narrows which chapters
     * count.
     */
    private DetachedCriteria createCriteriaFromQuestionnaire(final CriteriaSpecificationProxy criteria) {
        final DetachedCriteria chapterCriteria = DetachedCriteria.forClass(QLFChapter.class, "qlfC");
        chapterCriteria.setProjection(Projections.id());

        final DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass(QLFQuestionnaire.class, "qlfQnr");
        questionnaireCriteria.setProjection(Projections.id());
        questionnaireCriteria.createCriteria("chapterReferences", "ChRef").add(
            AdvancedSubqueries.propertyIn("chapterPointer.id",
                chapterCriteria.createCriteria("historyDescription.historizableObjectPointer", "hop")
                    .setProjection(Projections.id())));

        resultCriterion = AdvancedSubqueries.propertyIn("id", questionnaireCriteria);

        return chapterCriteria;
    }

    /**
     * Selects outer chapters whose parentPointer.id is the history pointer id of a chapter that
     * matches the filter.
     */
    private DetachedCriteria createCriteriaFromChildChapter(final CriteriaSpecificationProxy criteria) {
        final DetachedCriteria chapterCriteria = DetachedCriteria.forClass(QLFChapter.class, "qlfC");
        chapterCriteria.setProjection(Projections.id());
        final DetachedCriteria pointerCriteria =
            chapterCriteria.createCriteria("historyDescription.historizableObjectPointer", "hop");
        pointerCriteria.setProjection(Projections.id());

        resultCriterion = AdvancedSubqueries.propertyIn("parentPointer.id", pointerCriteria);

        return chapterCriteria;
    }

    /**
     * The projection set on the "pP" sub-criteria makes the subquery yield parent pointer ids. An
     * outer chapter then qualifies when its own pointer id is the parent of some matching chapter.
     */
    private DetachedCriteria createCriteriaFromParentChapter(final CriteriaSpecificationProxy criteria) {
        final DetachedCriteria chapterCriteria = DetachedCriteria.forClass(QLFChapter.class, "qlfC");
        chapterCriteria.setProjection(Projections.id());
        // This join has no projection. It exists so that the "hop.code" criteria added later by
        // addRestrictions resolve.
        chapterCriteria.createCriteria("historyDescription.historizableObjectPointer", "hop");
        final DetachedCriteria parentPointerCriteria = chapterCriteria.createCriteria("parentPointer", "pP");
        parentPointerCriteria.setProjection(Projections.id());

        resultCriterion = AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer.id",
            parentPointerCriteria);

        return chapterCriteria;
    }
}
