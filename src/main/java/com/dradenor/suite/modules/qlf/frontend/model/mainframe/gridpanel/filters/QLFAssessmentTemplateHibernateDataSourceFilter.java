/*
 * Restricts grid queries by spontaneous assessment template properties when the main searched
 * entity is an assessment or a periodic template. For both, the criteria is a correlated EXISTS
 * subquery on SpontaneousAssessmentTemplate whose id must equal the outer alias's
 * spontaneousTemplate.id, and it is stored in the inherited resultCriterion. addRestrictions
 * chooses the condition by filterField: a code-or-title match, a title-only match, or a plain
 * property match. Other main entities get null.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import java.util.Set;
import java.util.TreeSet;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class QLFAssessmentTemplateHibernateDataSourceFilter extends QLFHibernateDataSourceFilter {

    /**
     * Fields matched directly as template properties with the same name.
     */
    private static final Set<String> ASSESSMENT_TEMPLATE_FIELDS = new TreeSet<String>();

    private static final String ASSESSMENT_TEMPLATE_FIELD = "assessmentTemplate";
    private static final String TITLE_FIELD = "name";
    /**
     * Path given to the multilanguage criterion builder, used by both title-based restrictions.
     */
    private static final String TITLE_PATH = "qlfSpontaneousAssessmentTemplate#name";

    static {
        ASSESSMENT_TEMPLATE_FIELDS.add("code");
        ASSESSMENT_TEMPLATE_FIELDS.add("endCondition");
        ASSESSMENT_TEMPLATE_FIELDS.add("active");
        ASSESSMENT_TEMPLATE_FIELDS.add("adhocRenewal");
        ASSESSMENT_TEMPLATE_FIELDS.add("plannedStart");
    }

    @Override
    protected DetachedCriteria createCriteriaFromMainSearchingEntity(final CriteriaSpecificationProxy criteria) {
        if ("qlfAssessment".equals(mainSearchingEntity)) {
            return createCriteriaFromAssessment(criteria);
        } else if ("qlfPeriodicTemplate".equals(mainSearchingEntity)) {
            return createCriteriaFromPeriodicTemplate(criteria);
        }
        return null;
    }

    @Override
    protected void addRestrictions(HibernateTemplate hibernateTemplate, DetachedCriteria targetCriteria) {
        // "assessmentTemplate" and "name" are checked before the plain field set; any other field
        // adds no restriction.
        if (ASSESSMENT_TEMPLATE_FIELD.equals(this.filterField)) {
            addTemplateRestriction(hibernateTemplate, targetCriteria);
        } else if (TITLE_FIELD.equals(this.filterField)) {
            addTitleRestriction(hibernateTemplate, targetCriteria);
        } else if (ASSESSMENT_TEMPLATE_FIELDS.contains(this.filterField)) {
            addFieldRestriction(hibernateTemplate, targetCriteria);
        }
    }

    private void addFieldRestriction(HibernateTemplate hibernateTemplate, DetachedCriteria targetCriteria) {
        targetCriteria.add(CriterionFactory.createCriterion(this.filterField, this.getCondition(), this.getValue()));
    }

    private void addTemplateRestriction(HibernateTemplate hibernateTemplate, DetachedCriteria targetCriteria) {
        // The inherited junction combines a code match with the multilanguage title match, so a
        // template can match on either its code or its title.
        targetCriteria.add(createConditionDependentJunctionCriterionForKeyAttributes()
                .add(CriterionFactory.createCriterion("code", this.getCondition(), this.getValue()))
                .add(doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(targetCriteria), TITLE_PATH)));
    }

    private void addTitleRestriction(HibernateTemplate hibernateTemplate, DetachedCriteria targetCriteria) {
        targetCriteria.add(doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(targetCriteria), TITLE_PATH));
    }

    /**
     * With outer alias "a" the subquery requires qlfSAT.id = a.spontaneousTemplate.id, so the
     * outer row is kept only when its spontaneous template exists and matches the restrictions
     * added later.
     */
    private DetachedCriteria createCriteriaFromAssessment(CriteriaSpecificationProxy criteria) {
        DetachedCriteria subQueryCriteria = DetachedCriteria.forClass(SpontaneousAssessmentTemplate.class, "qlfSAT");
        subQueryCriteria.setProjection(Projections.id());
        subQueryCriteria.add(Restrictions.eqProperty("qlfSAT.id", criteria.getAlias() + ".spontaneousTemplate.id"));
        resultCriterion = AdvancedSubqueries.exists(subQueryCriteria);
        return subQueryCriteria;
    }

    private DetachedCriteria createCriteriaFromPeriodicTemplate(CriteriaSpecificationProxy criteria) {
        // Same shape as the assessment case under alias "qlfBT": the outer alias's
        // spontaneousTemplate.id must match a template that passes the added restrictions.
        DetachedCriteria subQueryCriteria = DetachedCriteria.forClass(SpontaneousAssessmentTemplate.class, "qlfBT");
        subQueryCriteria.setProjection(Projections.id());
        subQueryCriteria.add(Restrictions.eqProperty("qlfBT.id", criteria.getAlias() + ".spontaneousTemplate.id"));
        resultCriterion = AdvancedSubqueries.exists(subQueryCriteria);
        return subQueryCriteria;
    }

}
