/*
 * Filters the outer query by the name of the template that serves as the source of its dependency
 * records. It builds an EXISTS subquery over QLFInquiryDependencyRecord rows whose target is the
 * outer row and joins each record's source. The source must match, by id, one of three template
 * kinds whose name passes the filter. The two spontaneous kinds test the name through the
 * inherited multilanguage criterion helper, each with its own attribute key, while periodic
 * templates use a direct property criterion. getMultilanguageStringClass tells that helper which
 * string class to query.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryDependencyRecord;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AnswersheetTemplateTitleHibernateDataSourceFilter
        extends MultilanguagePropertyDataSourceFilter{
    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaProxy) {

        // Correlated to the outer row through the caller's alias and later projected to its id, so
        // "target.id" is compared only with the outer row's id.
        final DetachedCriteria answersheetCrit = DetachedCriteria.forClass(AbstractInquiry.class,"answersheetCrit");
        answersheetCrit.add(Restrictions.eqProperty("id", criteriaProxy.getAlias() + ".id"));

        DetachedCriteria depReq = DetachedCriteria.forClass(QLFInquiryDependencyRecord.class, "depReq");

        // The template subqueries refer to this join by its alias, so they are correlated to each
        // record's own source.
        DetachedCriteria sourceTemplateCrit = depReq.createCriteria("source","source");

        DetachedCriteria spontAssessmentTemplate = DetachedCriteria.forClass(SpontaneousAssessmentTemplate.class,
                                                                            "spontAssTemplate");

        spontAssessmentTemplate.add(Restrictions.eqProperty("id", sourceTemplateCrit.getAlias() + ".id"));

        // The helper receives a proxy around this subquery, so it can add restrictions against the
        // "spontAssTemplate" alias. The key names the attribute whose translations are searched.
        spontAssessmentTemplate.add(doCreateMultilanguageStringCriterion(hibernateTemplate,
                                                                         new DetachedCriteriaProxy(spontAssessmentTemplate),
                                                                         "qlfSpontaneousAssessmentTemplate#name"));

        DetachedCriteria spontRegistrationTemplate = DetachedCriteria.forClass(SpontaneousRegistrationTemplate.class,
                                                                               "spontRegTemplate");
        spontRegistrationTemplate.add(Restrictions.eqProperty("id", sourceTemplateCrit.getAlias() + ".id"));

        // Same pattern as above, but this template kind has its own attribute key.
        spontRegistrationTemplate.add(doCreateMultilanguageStringCriterion(hibernateTemplate,
                                                                           new DetachedCriteriaProxy(
                                                                                   spontRegistrationTemplate),
                                                                           "qlfSpontaneousRegistrationTemplate#name"));

        // periodic templates keep their name as a plain property
        DetachedCriteria periodicTemplate = DetachedCriteria.forClass(PeriodicAssessmentTemplate.class, "periodicTemplate");
        periodicTemplate.add(Restrictions.eqProperty("id",sourceTemplateCrit.getAlias() + ".id"));
        // Only this branch compares the name column directly, using the filter's condition and
        // value.
        periodicTemplate.add(CriterionFactory.createCriterion(periodicTemplate.getAlias() + ".name",getCondition(),getValue()));

        // Projecting the id gives each subquery a single selected column for the EXISTS tests
        // below.
        spontAssessmentTemplate.setProjection(Projections.id());
        spontRegistrationTemplate.setProjection(Projections.id());
        periodicTemplate.setProjection(Projections.id());

        // A source passes if at least one of the three template kinds has a row with its id and a
        // matching name.
        Disjunction disjunction = Restrictions.disjunction();
        disjunction.add(Subqueries.exists(spontAssessmentTemplate));
        disjunction.add(Subqueries.exists(spontRegistrationTemplate));
        disjunction.add(Subqueries.exists(periodicTemplate));

        sourceTemplateCrit.add(disjunction);

        answersheetCrit.setProjection(Projections.id());

        // Keeps only dependency records whose target is the outer row.
        depReq.add(Subqueries.propertyIn("target.id",answersheetCrit));

        depReq.setProjection(Projections.id());

        // The outer row matches if at least one of its dependency records has a source template
        // with a matching name.
        return Subqueries.exists(depReq);
    }

    /**
     * Returns QLFMultilanguageString whatever the attribute name, so both keys used above look up
     * that same class.
     */
    @Override
    protected Class getMultilanguageStringClass(String multilanguageAttributeName) {
        return QLFMultilanguageString.class;
    }
}
