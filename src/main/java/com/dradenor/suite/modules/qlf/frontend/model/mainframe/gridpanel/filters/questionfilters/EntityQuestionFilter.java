/*
 * Turns a filter on an object-selection question into an EXISTS subquery for Hibernate.
 * createCriterion builds three detached criteria. The first finds ids of business objects of the
 * selected class whose key attributes meet the filter's condition and value. The second finds ids
 * of answers recorded in QLFResult for this question and ties them to the outer query. The third
 * finds the QLFObjectAnswer rows whose id and referenced object id fall in both sets. Condition
 * and value come from BaseQuestionFilter through getCondition and getValue.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class EntityQuestionFilter extends BaseQuestionFilter {


    public EntityQuestionFilter(String property, Condition condition, Object value, IAbstractQuestion question) {
        super(property, condition, value, question);

    }

    public EntityQuestionFilter(IAbstractQuestion question) {
        super(question);
    }

    public EntityQuestionFilter(IAbstractQuestion question, String property) {
        super(question, property);
    }

    @Override
    public Class getQuestionAnswerClass() {
        return QLFObjectAnswer.class;
    }

    /*
       Matches an existing object answer to this question within the same inquiry (excluding
       the "AssessmentApproval" workflow) whose referenced business object has a key attribute
       matching the filter value. The joins are expressed as nested subqueries.
    */
    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaSpecification) {

        // Suffixing aliases with the question id keeps them distinct when filters on several
        // questions share one outer query.
        DetachedCriteria answerCriteria = DetachedCriteria.forClass(getQuestionAnswerClass(), "answerClass" + question.getId());


        // Assumes the question expects a QLFObjectSelection; any other answer format fails here
        // with a ClassCastException.
        BusinessClass businessClass = ((QLFObjectSelection) question.getExpectedFormatForAnswer()).getTypeOfSelectedObject();

        DetachedCriteria toCheckCriteria = DetachedCriteria.forClass(businessClass.getEntityClass(), "entClass" + question.getId());


        // add internal condition
        IEntity ent = MetadataUtil.getStaticEntityByClassName(businessClass.getEntityClass().getName());
        // I need to create OR between conditions for all Entity KeyAttributes
        Disjunction criteria = Restrictions.disjunction();
        // When no metadata entity is found for the class, no key restriction is added, and the
        // empty disjunction is still attached below.
        if (ent != null) {
            List<IMAttribute> listKeys = ent.getKeyAttributes();
            // Checked only when assertions are enabled; otherwise an entity with no key attributes
            // also leaves the disjunction empty.
            assert listKeys.size() > 0;
            for (IAttribute iAttribute : listKeys) {
                // For example, entity E with key attributes code and name and the value ABC gives
                // keyPaths E#code and E#name, so the disjunction reads code matches ABC OR name
                // matches ABC.
                String keyPath = ent.getName() + "#" + iAttribute.getName();
                Class clazz = MetadataParameterParser.getAttributeClass(keyPath);
                // Multilanguage attributes take the multilanguage filter and all others the plain
                // property filter; both are built on toCheckCriteria, so the returned criterion
                // applies to the entity subquery.
                if (IMultilanguageString.class.isAssignableFrom(clazz)) {
                    criteria.add((new MultilanguagePropertyDataSourceFilter(keyPath, getCondition(), getValue()).createCriterion(hibernateTemplate, new DetachedCriteriaProxy(toCheckCriteria))));
                } else {
                    criteria.add((new PropertyHibernateDataSourceFilter(keyPath, getCondition(), getValue()).createCriterion(hibernateTemplate, new DetachedCriteriaProxy(toCheckCriteria))));
                }
            }
        }
        toCheckCriteria.add(criteria);
        // i need to retrieve only ids
        toCheckCriteria.setProjection(Projections.id());
        DetachedCriteria answerIdCriteria = DetachedCriteria.forClass(QLFResult.class, "result" + question.getId());
        // Matches on the pointer id from the question's history description, not on the question's
        // own id.
        answerIdCriteria.add(Restrictions.eq("questionPointer.id", question.getHistoryDescription().getHistorizableObjectPointer().getId()));
        //need to restrict to same inquiry
        DetachedCriteria inquiryCrit = answerIdCriteria.createCriteria("inquiry");
        // Ties this subquery to the outer query: the outer criteria's root, named by
        // criteriaSpecification.getAlias(), must have an id comparable with an inquiry id.
        inquiryCrit.add(Restrictions.eqProperty("id", criteriaSpecification.getAlias() + ".id"));
        // Results whose inquiry has a null workflowId also drop out, since SQL <> is never true
        // against null.
        inquiryCrit.add(Restrictions.ne("workflowId", "AssessmentApproval"));

        answerIdCriteria.setProjection(Projections.property("answer.id"));
        //add condition to have answer in that ID ("IN")
        answerCriteria.add(Subqueries.propertyIn("id", answerIdCriteria));
        // add condition to have same dynamic reference as in subcriteria is
        answerCriteria.add(Subqueries.propertyIn("dynamicReference.domainObjectId", toCheckCriteria));
        // retrieve only ids
        answerCriteria.setProjection(Projections.id());
        // An outer row passes when at least one answer meets both IN tests.
        return Subqueries.exists(answerCriteria);
    }
}
