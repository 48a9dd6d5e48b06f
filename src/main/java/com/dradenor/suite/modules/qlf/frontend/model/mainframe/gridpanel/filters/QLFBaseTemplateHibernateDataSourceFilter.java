/*
 * Restricts a grid's main entity, an inquiry type or a questionnaire, to those that have at least
 * one BaseTemplate whose Hibernate discriminator class is "ST" or "S". The inherited
 * createCriterion first calls createCriteriaFromMainSearchingEntity. That method builds an
 * id-projected BaseTemplate subquery correlated to the outer alias and stores an exists criterion
 * over it in the shared resultCriterion field. addRestrictions then adds the conditions chosen by
 * filterField to that same subquery instance, after the exists criterion has been built around it.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filtering data for the spontaneous templates.
 * 
 */
public class QLFBaseTemplateHibernateDataSourceFilter extends QLFHibernateDataSourceFilter {
    /**
     * Filter fields matched here are compared directly as properties of the template itself. The
     * set is filled once by the static block below, and lookups are exact string matches.
     */
    private static final Set<String> INQUIRY_TEMPLATE_FIELDS = new TreeSet<String>();
    private static final String TITLE_FIELD = "name";
    private static final String TEMPLATE_FIELD = "inquiryTemplate";
    private static final String AUTO_RELEASE_FIELD = "useAutoRelease";
    private static final String AUTO_CLEARING_FIELD = "useAutoClearing";
    private static final String AUTO_START_FIELD = "enableAutoStart";
    private static final String ADHOC_RENEWAL_FIELD = "adhocRenewal";
    private static final String END_CONDITION_FIELD = "endCondition";

    /**
     * Paths take the form entity key, '#', property, as doCreateMultilanguageStringCriterion
     * expects; for example, ASSESSMENT_TEMPLATE_KEY gives "qlfSpontaneousAssessmentTemplate#name".
     */
    private static final String ASSESSMENT_TEMPLATE_PATH =
        ASSESSMENT_TEMPLATE_KEY + "#name";
    private static final String REGISTRATION_TEMPLATE_PATH =
        REGISTRATION_TEMPLATE_KEY + "#name";

    static {
        INQUIRY_TEMPLATE_FIELDS.add("code");
        INQUIRY_TEMPLATE_FIELDS.add("active");

        INQUIRY_TEMPLATE_FIELDS.add("plannedStart");
    }

    /**
     * Any key other than the two handled returns null and leaves resultCriterion as an earlier
     * call left it.
     */
    @Override
    protected DetachedCriteria createCriteriaFromMainSearchingEntity(final CriteriaSpecificationProxy criteria) {
        if (QLFBaseTemplateHibernateDataSourceFilter.INQUIRY_TYPE_KEY.equals(mainSearchingEntity)) {
            return createCriteriaFromInquiryType(criteria);
        } else if (QLFBaseTemplateHibernateDataSourceFilter.QUESTIONNAIRE_KEY.equals(mainSearchingEntity)) {
            return createCriteriaFromQuestionnaire(criteria);
        }

        return null;
    }

    /**
     * Conditions are chosen by filterField, and the first matching branch wins. A field matching
     * no branch adds nothing, so the subquery then checks only the template class and the
     * correlation to the outer row.
     */
    @Override
    protected void addRestrictions(final HibernateTemplate template, final DetachedCriteria targetCriteria) {
        if (QLFBaseTemplateHibernateDataSourceFilter.TEMPLATE_FIELD.equals(filterField)) {
            addTemplateRestriction(template, targetCriteria);
        } else if (QLFBaseTemplateHibernateDataSourceFilter.TITLE_FIELD.equals(filterField)) {
            addTitleRestriction(template, targetCriteria);
        } else if (QLFBaseTemplateHibernateDataSourceFilter.INQUIRY_TEMPLATE_FIELDS.contains(filterField)) {
            addFieldRestriction(template, targetCriteria);
        } else if (QLFBaseTemplateHibernateDataSourceFilter.AUTO_RELEASE_FIELD.equals(filterField)) {
            // The field criterion is paired with a class restriction to "ST", so templates of
            // class "S" never match this filter.
            addTemplateSpecificFieldRestriction(
                template,
                targetCriteria,
                QLFBaseTemplateHibernateDataSourceFilter.AUTO_RELEASE_FIELD,
                getAssessmentTemplateRestriction());
        } else if (QLFBaseTemplateHibernateDataSourceFilter.AUTO_CLEARING_FIELD.equals(filterField)) {
            addTemplateSpecificFieldRestriction(
                template,
                targetCriteria,
                QLFBaseTemplateHibernateDataSourceFilter.AUTO_RELEASE_FIELD,
                getRegistrationTemplateRestriction());
        } else if (QLFBaseTemplateHibernateDataSourceFilter.AUTO_START_FIELD.equals(filterField)) {
            addTemplateSpecificFieldRestriction(
                template,
                targetCriteria,
                QLFBaseTemplateHibernateDataSourceFilter.AUTO_START_FIELD,
                getAssessmentTemplateRestriction());
        } else if (QLFBaseTemplateHibernateDataSourceFilter.ADHOC_RENEWAL_FIELD.equals(filterField)) {
            addTemplateSpecificFieldRestriction(
                template,
                targetCriteria,
                QLFBaseTemplateHibernateDataSourceFilter.ADHOC_RENEWAL_FIELD,
                getAssessmentTemplateRestriction());
        } else if (QLFBaseTemplateHibernateDataSourceFilter.END_CONDITION_FIELD.equals(filterField)) {
            addTemplateSpecificFieldRestriction(
                template,
                targetCriteria,
                QLFBaseTemplateHibernateDataSourceFilter.END_CONDITION_FIELD,
                getAssessmentTemplateRestriction());
        }
    }

    /**
     * The property name is filterField itself, compared with getValue() under getCondition(); for
     * example, filterField "code" produces a criterion on the template's code property.
     */
    private void addFieldRestriction(final HibernateTemplate template, final DetachedCriteria targetCriteria) {
        targetCriteria.add(CriterionFactory.createCriterion(filterField, getCondition(), getValue()));
    }

    /**
     * Both criteria are added to the same DetachedCriteria, which joins them with AND. For
     * example, filterField "enableAutoStart" yields class in ("ST") AND enableAutoStart compared
     * with the value under the current condition.
     */
    private void addTemplateSpecificFieldRestriction(
        final HibernateTemplate template,
        final DetachedCriteria targetCriteria,
        final String field,
        final Criterion templateRestriction) {
        targetCriteria.add(templateRestriction).add(CriterionFactory.createCriterion(field, getCondition(), getValue()));
    }

    /**
     * The two multilanguage name criteria are wrapped in a disjunction, so a name matching through
     * either the assessment path or the registration path is enough.
     */
    private void addTitleRestriction(final HibernateTemplate template, final DetachedCriteria targetCriteria) {
        targetCriteria.add(Restrictions.disjunction()
            .add(
                doCreateMultilanguageStringCriterion(
                    template,
                    new DetachedCriteriaProxy(targetCriteria),
                    ASSESSMENT_TEMPLATE_PATH))
            .add(
                doCreateMultilanguageStringCriterion(
                    template,
                    new DetachedCriteriaProxy(targetCriteria),
                    REGISTRATION_TEMPLATE_PATH)));
    }

    /**
     * The junction's type depends on the condition. Under NOT_EQUALS it is a conjunction, so the
     * code and both names must all differ from the value. Under any other condition it is a
     * disjunction, so a match on the code or on either name suffices.
     */
    private void addTemplateRestriction(final HibernateTemplate template, final DetachedCriteria targetCriteria) {
        targetCriteria.add(createConditionDependentJunctionCriterionForKeyAttributes()
            .add(CriterionFactory.createCriterion("code", getCondition(), getValue()))
            .add(
                doCreateMultilanguageStringCriterion(
                    template,
                    new DetachedCriteriaProxy(targetCriteria),
                    ASSESSMENT_TEMPLATE_PATH))
            .add(
                doCreateMultilanguageStringCriterion(
                    template,
                    new DetachedCriteriaProxy(targetCriteria),
                    REGISTRATION_TEMPLATE_PATH)));
    }

    /**
     * Uses Hibernate's special "class" property, which compares the entity's discriminator value.
     */
    private Criterion getAssessmentTemplateRestriction() {
        return AdvancedRestrictions.in("class",
            Arrays.asList("ST"));
    }

    private Criterion getRegistrationTemplateRestriction() {
        return AdvancedRestrictions.in("class",
            Arrays.asList("S"));
    }

    /**
     * The subquery is correlated to the outer query by matching type.id with the outer alias's id;
     * for an outer alias "it", the condition is type.id = it.id. The id projection gives the
     * exists subquery a select list.
     */
    private DetachedCriteria createCriteriaFromInquiryType(final CriteriaSpecificationProxy criteria) {
        final DetachedCriteria spontaneousTemplateOnlyCriteria = DetachedCriteria.forClass(BaseTemplate.class);
        spontaneousTemplateOnlyCriteria.setProjection(Projections.id());
        spontaneousTemplateOnlyCriteria.add(AdvancedRestrictions.in("class",
            Arrays.asList("ST", "S")));
        spontaneousTemplateOnlyCriteria.add(Restrictions.eqProperty("type.id", criteria.getAlias() + ".id"));

        // The criterion is stored in the shared field that the base createCriterion returns after
        // addRestrictions has run.
        resultCriterion = AdvancedSubqueries.exists(spontaneousTemplateOnlyCriteria);

        return spontaneousTemplateOnlyCriteria;
    }

    /**
     * Templates are matched on questionnairePointer.id against the pointer id reached through the
     * outer row's historyDescription, not against the outer row's own id.
     */
    private DetachedCriteria createCriteriaFromQuestionnaire(final CriteriaSpecificationProxy criteria) {
        final DetachedCriteria spontaneousTemplateOnlyCriteria = DetachedCriteria.forClass(BaseTemplate.class);
        spontaneousTemplateOnlyCriteria.setProjection(Projections.id());
        spontaneousTemplateOnlyCriteria.add(AdvancedRestrictions.in("class",
            Arrays.asList("ST", "S")));
        spontaneousTemplateOnlyCriteria.add(Restrictions.eqProperty("questionnairePointer.id", criteria.getAlias()
            + ".historyDescription.historizableObjectPointer.id"));

        resultCriterion = AdvancedSubqueries.exists(spontaneousTemplateOnlyCriteria);

        return spontaneousTemplateOnlyCriteria;
    }
}
