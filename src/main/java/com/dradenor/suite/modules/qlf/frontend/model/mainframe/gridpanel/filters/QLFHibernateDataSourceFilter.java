/*
 * Defines the shared order of steps for the module's subquery filters. createCriterion asks the
 * subclass to build a subquery for the configured mainSearchingEntity; the subclass must also set
 * resultCriterion. It then lets the subclass add the conditions for filterField to that subquery
 * and returns resultCriterion. filterField and mainSearchingEntity are injected through setters,
 * and resultCriterion is instance state written during each call.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public abstract class QLFHibernateDataSourceFilter extends MultilanguagePropertyDataSourceFilter {
    /**
     * These keys are compared with mainSearchingEntity and used as entity prefixes in
     * multilanguage paths.
     */
    protected static final String ABSTRACT_INQUIRY_KEY = "abstractQlfInquiry";
    protected static final String ASSESSMENT_KEY = "qlfAssessment";
    protected static final String REGISTRATION_KEY = "qlfRegistration";
    protected static final String ASSESSMENT_TEMPLATE_KEY = "qlfSpontaneousAssessmentTemplate";
    protected static final String REGISTRATION_TEMPLATE_KEY = "qlfSpontaneousRegistrationTemplate";
    protected static final String PERIODIC_TEMPLATE_KEY = "qlfPeriodicTemplate";
    protected static final String QUESTIONNAIRE_KEY = "qlfQuestionnaire";
    protected static final String CHAPTER_KEY = "qlfChapter";
    protected static final String PARENT_CHAPTER_KEY = "qlfParentChapter";
    protected static final String CHILD_CHAPTER_KEY = "qlfChildChapter";
    protected static final String QUESTION_KEY = "qlfQuestion";
    protected static final String COMPLEX_QUESTION_KEY = "qlfComplexQuestion";
    protected static final String INQUIRY_TYPE_KEY = "qlfInquiryType";

    protected static final String REQUIREMENT_KEY = "requirement";

    protected String filterField;

    protected String mainSearchingEntity;

    /**
     * The subclass sets this field while building its subquery, and it persists across calls. A
     * call whose subclass does not set it therefore returns the value from an earlier call, or
     * fails the null check if it was never set.
     */
    protected Criterion resultCriterion;

    @Override
    public Criterion createCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
        // The subquery must exist, and resultCriterion must be assigned, before addRestrictions
        // extends that same subquery.
        final DetachedCriteria targetCriteria = createCriteriaFromMainSearchingEntity(criteria);

        addRestrictions(template, targetCriteria); // "rest" of the criteria

        if (resultCriterion == null) {
            throw new IllegalArgumentException("Result criterion must not be null.");
        }

        return resultCriterion;
    }

    protected abstract DetachedCriteria createCriteriaFromMainSearchingEntity(final CriteriaSpecificationProxy criteria);

    protected abstract void addRestrictions(final HibernateTemplate template, final DetachedCriteria targetCriteria);

    public String getFilterField() {
        return filterField;
    }

    @Required
    public void setFilterField(final String filterField) {
        this.filterField = filterField;
    }

    public String getMainSearchingEntity() {
        return mainSearchingEntity;
    }

    @Required
    public void setMainSearchingEntity(final String mainSearchingEntity) {
        this.mainSearchingEntity = mainSearchingEntity;
    }

    public Criterion getResultCriterion() {
        return resultCriterion;
    }

    public void setResultCriterion(final Criterion resultCriterion) {
        this.resultCriterion = resultCriterion;
    }

    /**
     * Follows De Morgan's rule for key-attribute matches. Under NOT_EQUALS a row must differ on
     * every attribute, so the criteria are combined with AND. Under any other condition a match on
     * any one attribute suffices, so they are combined with OR.
     */
    protected Junction createConditionDependentJunctionCriterionForKeyAttributes() {
        return Condition.NOT_EQUALS.equals(getCondition()) ? Restrictions.conjunction() : Restrictions.disjunction();
    }
}
