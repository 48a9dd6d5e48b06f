/*
 * Matches rows whose parent chapter pointer belongs to a chapter with a headline matching the
 * filter value. A detached query over CriteriaChapter applies the multilanguage headline test and
 * projects the ids of the chapters' historizable object pointers. The outer path named by
 * parentPointer must have its id in that set.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class EvaParentChapterHibernateDataSourceFilter extends MultilanguagePropertyDataSourceFilter {

    /**
     * Property path on the outer query, set through the required setter. For example,
     * chapterPointer yields chapterPointer.id in the subquery test.
     */
    protected String parentPointer;
    protected static final String MULTILANGUAGE_ATTRIBUTE_NAME = "criteriaChapter#headline";

    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaSpecificationProxy) {

        DetachedCriteria chapterCriteria = DetachedCriteria.forClass(CriteriaChapter.class,
                                                                                  "criteriaChapter");
        chapterCriteria.add(
                doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(chapterCriteria), MULTILANGUAGE_ATTRIBUTE_NAME));

        // Joining the pointer and projecting its id makes the subquery return pointer ids rather
        // than chapter ids.
        DetachedCriteria chapterHOP = chapterCriteria.createCriteria("historyDescription.historizableObjectPointer", "chapterHOP");
        chapterHOP.setProjection(Projections.id());
        return AdvancedSubqueries.propertyIn(parentPointer + ".id", chapterHOP);
    }

    @Required
    public void setParentPointer(String parentPointer) {
        this.parentPointer = parentPointer;
    }
}
