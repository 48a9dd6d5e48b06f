/*
 * Restricts grid queries by assessment properties when the main searched entity is a periodic
 * template, a questionnaire or an inquiry type. createCriteriaFromMainSearchingEntity builds a
 * DetachedCriteria on Assessment and stores in the inherited resultCriterion how the outer query
 * relates to it. addRestrictions then adds the condition for filterField to the target criteria.
 * Other main entities get null, and resultCriterion is left unchanged.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

import java.util.Set;
import java.util.TreeSet;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AssessmentHibernateDataSourceFilter extends QLFHibernateDataSourceFilter {

    /**
     * Fields matched directly as Assessment properties with the same name.
     */
    private static final Set<String> ASSESSMENT_FIELDS = new TreeSet<String>();

    /**
     * Composite filter field that matches on either code or name rather than on a property called
     * "assessment".
     */
    private static final String ASSESSMENT_FIELD = "assessment";

    static {
        ASSESSMENT_FIELDS.add("code");
        ASSESSMENT_FIELDS.add("name");
        ASSESSMENT_FIELDS.add("status");
        ASSESSMENT_FIELDS.add("score");
        ASSESSMENT_FIELDS.add("createdDate");
    }

    @Override
    protected DetachedCriteria createCriteriaFromMainSearchingEntity(final CriteriaSpecificationProxy criteria) {
        // Each branch sets resultCriterion as a side effect, so the returned criteria and
        // resultCriterion always come from the same call.
        if ("qlfPeriodicTemplate".equals(mainSearchingEntity)) {
            return createCriteriaFromPeriodicTemplate(criteria);
        } else if ("qlfQuestionnaire".equals(mainSearchingEntity)) {
            return createCriteriaFromQuestionnaire(criteria);
        } else if ("qlfInquiryType".equals(mainSearchingEntity)) {
            return createCriteriaFromInquiryType(criteria);
        } else {
            return null;
        }
    }

    @Override
    protected void addRestrictions(HibernateTemplate hibernateTemplate, DetachedCriteria targetCriteria) {
        // For "assessment", the same condition and value are tested on both code and name, and the
        // inherited junction decides whether they are combined by and or by or. A field in neither
        // group adds no restriction.
        if (ASSESSMENT_FIELD.equals(this.filterField)) {
            targetCriteria.add(createConditionDependentJunctionCriterionForKeyAttributes()
                    .add(CriterionFactory.createCriterion("code", this.getCondition(), this.getValue()))
                    .add(CriterionFactory.createCriterion("name", this.getCondition(), this.getValue())));
        } else if (ASSESSMENT_FIELDS.contains(this.filterField)) {
            targetCriteria.add(CriterionFactory.createCriterion(this.filterField, this.getCondition(), this.getValue()));
        }
    }

    /**
     * Correlated EXISTS: the assessment's seria template id must equal the outer row's id; with
     * outer alias "tpl" the property compared is "tpl.id". Restrictions added later to this
     * criteria narrow which assessments count.
     */
    private DetachedCriteria createCriteriaFromPeriodicTemplate(CriteriaSpecificationProxy criteria) {
        DetachedCriteria assessmentCriteria = DetachedCriteria.forClass(Assessment.class, "ass");
        DetachedCriteria seriaCriteria = assessmentCriteria.createAlias("ass.seriaAttribute", "seria");
        seriaCriteria.add(AdvancedRestrictions.eqProperty("seria.template.id", criteria.getAlias() + ".id"));
        seriaCriteria.createAlias("seria.inquiry", "inq");
        assessmentCriteria.setProjection(AdvancedProjections.id());

        resultCriterion = AdvancedSubqueries.exists(assessmentCriteria);
        return assessmentCriteria;
    }

    /**
     * Not correlated by alias: the outer row's historizable pointer id must be among the
     * questionnaire pointer ids of the assessments that match the restrictions added later.
     */
    private DetachedCriteria createCriteriaFromQuestionnaire(CriteriaSpecificationProxy criteria) {
        DetachedCriteria assessmentCriteria = DetachedCriteria.forClass(Assessment.class, "assCr");
        DetachedCriteria questionnairePointerCriteria = assessmentCriteria.createCriteria("questionnairePointer", "assQnrP");
        questionnairePointerCriteria.setProjection(Projections.property("assQnrP.id"));
        resultCriterion = AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer.id", questionnairePointerCriteria);
        return assessmentCriteria;
    }

    /**
     * The outer row's id must be among the type ids of the matching assessments, so an inquiry
     * type is kept when at least one filtered assessment uses it.
     */
    private DetachedCriteria createCriteriaFromInquiryType(CriteriaSpecificationProxy criteria) {
        DetachedCriteria assessmentCriteria = DetachedCriteria.forClass(Assessment.class, "assCr");
        assessmentCriteria.setProjection(Projections.property("type.id"));
        resultCriterion = AdvancedSubqueries.propertyIn("id", assessmentCriteria);
        return assessmentCriteria;
    }

}
