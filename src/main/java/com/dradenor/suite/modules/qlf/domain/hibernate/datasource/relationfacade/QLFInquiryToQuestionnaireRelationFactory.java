/*
 * Links an outer row to the questionnaire history entry that was valid at the outer row's
 * createdDate, using a correlated subquery over QLFQuestionnaire. The subquery first matches the
 * questionnaire's historizable pointer id to the outer row's questionnairePointer.id. It then
 * keeps entries whose validFrom is set and no later than createdDate, and whose validTo is either
 * null or no earlier than createdDate. createProjection wraps that subquery with the projection of
 * the next relation in the chain. doPrepareCriteria returns the filtered builder, and
 * doPreparePermissionCriteria projects ids without the date filter.
 */
package com.dradenor.suite.modules.qlf.domain.hibernate.datasource.relationfacade;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.BaseCustomRelationFactory;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.CriterionRelationChain;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.ProjectionRelationChain;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import java.util.Set;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class QLFInquiryToQuestionnaireRelationFactory extends BaseCustomRelationFactory {
    public QLFInquiryToQuestionnaireRelationFactory(){
        super(QLFQuestionnaire.class);
    }

    @Override
    public Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String property, ProjectionRelationChain nextRelationChain) {
        // Outer alias plus ".createdDate", e.g. alias "inq" gives "inq.createdDate"; comparing
        // properties against it correlates the subquery with each outer row.
        String aliasedDateFieldName = new StringBuilder(String.valueOf(previousRelationCriteriaBuilder.getAlias())).append(".createdDate").toString();

        // The first branch is a closed window, validFrom <= date <= validTo; the second is an open
        // one, validTo null and validFrom <= date. Both bounds are inclusive: with validFrom 10
        // and validTo 20, a date of 20 matches and 21 does not. Entries with a null validFrom
        // match neither branch.
        INewCriteriaBuilder questionnaireCriteriaBuilder = createQuestionnaireDetachedCriteria(previousRelationCriteriaBuilder, property)
                .add(Restrictions.disjunction()
                        .add(Restrictions.conjunction()
                                .add(Restrictions.isNotNull("historyDescription.validTo"))
                                .add(Restrictions.isNotNull("historyDescription.validFrom"))
                                .add(Restrictions.leProperty("historyDescription.validFrom", aliasedDateFieldName))
                                .add(Restrictions.geProperty("historyDescription.validTo", aliasedDateFieldName)))
                        .add(Restrictions.conjunction()
                                .add(Restrictions.isNull("historyDescription.validTo"))
                                .add(Restrictions.isNotNull("historyDescription.validFrom"))
                                .add(Restrictions.leProperty("historyDescription.validFrom", aliasedDateFieldName))));

        // The next relation builds its projection on the questionnaire builder, so the subquery
        // yields that relation's value; this must be set before createDetachedCriteria copies the
        // builder.
        questionnaireCriteriaBuilder.setProjection(nextRelationChain.createProjection(questionnaireCriteriaBuilder));
        return AdvancedProjections.subquery(questionnaireCriteriaBuilder.createDetachedCriteria());
    }

    @Override
    public Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationChain) {
        throw new NotImplementedException();
    }

    @Override
    protected INewCriteriaBuilder doPrepareCriteria(INewCriteriaBuilder criteriaBuilder, Class entityClass, String property, Set<Criterion> restrictions) {
        // Same correlation and validity filter as createProjection, but no projection is set here;
        // the builder is returned for the caller to finish.
        String aliasedDateFieldName = new StringBuilder(String.valueOf(criteriaBuilder.getAlias())).append(".createdDate").toString();
        return createQuestionnaireDetachedCriteria(criteriaBuilder, property)
                .add(Restrictions.disjunction()
                        .add(Restrictions.conjunction()
                                .add(Restrictions.isNotNull("historyDescription.validTo"))
                                .add(Restrictions.isNotNull("historyDescription.validFrom"))
                                .add(Restrictions.leProperty("historyDescription.validFrom", aliasedDateFieldName))
                                .add(Restrictions.geProperty("historyDescription.validTo", aliasedDateFieldName)))
                        .add(Restrictions.conjunction()
                                .add(Restrictions.isNull("historyDescription.validTo"))
                                .add(Restrictions.isNotNull("historyDescription.validFrom"))
                                .add(Restrictions.leProperty("historyDescription.validFrom", aliasedDateFieldName))));
    }

    @Override
    protected INewCriteriaBuilder doPreparePermissionCriteria(INewCriteriaBuilder criteriaBuilder, Class entityClass, String property, Set<Criterion> restrictions) {
        // Only the pointer join is applied, with no date window, so the ids of every history entry
        // sharing the outer row's questionnaire pointer are returned.
        return createQuestionnaireDetachedCriteria(criteriaBuilder, property).setProjection(Projections.id());
    }

    private INewCriteriaBuilder createQuestionnaireDetachedCriteria(INewCriteriaBuilder criteriaBuilder, String property){
        // Derived from the outer alias and the property with dots replaced, e.g. "inq" and "a.b"
        // give "inq_a_b". This keeps the subquery alias a single identifier, distinct for each
        // outer alias and property pair.
        String alias = new StringBuilder(String.valueOf(criteriaBuilder.getAlias())).append("_").append(property.replace('.', '_')).toString();
        return getCriteriaBuilderFactory().create(QLFQuestionnaire.class, alias)
                .add(Restrictions.eqProperty("historyDescription.historizableObjectPointer.id", new StringBuilder(String.valueOf(criteriaBuilder.getAlias())).append(".questionnairePointer.id").toString()));
    }
}
