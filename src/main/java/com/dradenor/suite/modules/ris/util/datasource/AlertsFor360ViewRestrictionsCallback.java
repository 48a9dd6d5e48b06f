package com.dradenor.suite.modules.ris.util.datasource;

import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.List;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Creates criteria to display all active alerts for active or under review assessments for 360 view.
 */
public class AlertsFor360ViewRestrictionsCallback implements
        IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /**
     * Data source to use with assessment.
     */
    private IDataSource assessment360ViewDataSource;

    /**
     * Hibernate template for subquery creation.
     */
    private HibernateTemplate template;

    /**
     * {@inheritDoc}
     */
    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // The alias of the criteria being restricted is what the assessment subquery binds to, so
        // the outer query must already have an alias set.
        return createCriterion(detachedCriteria.getAlias());
    }

    /**
     * Adds the restrictions criterion to the given criteria builder.
     *
     * @param criteriaBuilder criteria builder to restrict
     */
    public void applyRestriction(final INewCriteriaBuilder criteriaBuilder) {
        // Uses the builder's alias, so the subquery refers to the builder's root alert entity.
        criteriaBuilder.add(createCriterion(criteriaBuilder.getAlias()));
    }

    /**
     * Creates restrictions criterion based on alias.
     *
     * @param alertAlias alert alias to assessment used to create subquery.
     * @return created restrictions criterion
     */
    private Criterion createCriterion(final String alertAlias) {
        // All three restrictions must hold together: the alert is not deleted, its assessment
        // passes the 360 view filters, and its status is active.
        final Conjunction conjunction = Restrictions.conjunction();
        conjunction.add(AlertRestrictions.notDeleted());
        conjunction.add(getAssessmentRestriction(alertAlias));
        conjunction.add(AlertRestrictions.activeStatus());
        return conjunction;
    }

    /**
     * Returns property restriction for assessment.
     * Restriction is a subquery that has the same restrictions as assessment 360 data source.
     *
     * @return assessment restriction
     */
    private Criterion getAssessmentRestriction(final String alertAlias) {
        // The subquery alias "risAss" must differ from the outer alert alias, or property
        // references would resolve to the wrong entity.
        final DetachedCriteria assessmentDC = DetachedCriteria.forClass(Assessment.class, "risAss");
        // The subquery projects only assessment ids, so it can be used on the right side of an
        // "in" restriction against alert.assessment.id.
        assessmentDC.setProjection(Projections.id());

        // Filters are applied before the common callback so the subquery carries the same
        // restrictions as the assessment 360 data source itself.
        addRestrictionsFromFilters(assessmentDC);
        addRestrictionsFromCallbacks(assessmentDC);

        // String.valueOf turns a null alias into the text "null", which yields a property path
        // that cannot resolve rather than failing here.
        return AdvancedSubqueries.propertyIn(new StringBuilder(String.valueOf(alertAlias)).append(".assessment.id").toString(),
                assessmentDC);
    }

    /**
     * Adds restrictions from callbacks.
     *
     * @param assessmentDC assessment detached criteria
     */
    @SuppressWarnings("unchecked")
    private void addRestrictionsFromCallbacks(final DetachedCriteria assessmentDC) {
        // The cast in getDataSource requires the configured data source to be a
        // HibernateDataSource, otherwise a ClassCastException is thrown.
        final IMetaDataSource.RestrictionsCriteriaCallback callback = getDataSource().getCommonRestrictionsCriteriaCallback(
                getDataSource().getEntityName(), false);
        // Unlike the filter loop, the result is added without a null check.
        final Criterion criterion = callback.createCriterion(assessmentDC);
        assessmentDC.add(criterion);
    }

    /**
     * Adds restriction from data source filters into assessment detached criteria.
     *
     * @param assessmentDC assessment detached criteria
     */
    @SuppressWarnings("unchecked")
    private void addRestrictionsFromFilters(final DetachedCriteria assessmentDC) {
        final List<IHibernateDataSourceFilter> filters = getDataSource().getFilters();
        for (final IHibernateDataSourceFilter filter : filters) {
            // Filters receive the template and a proxy over the subquery. A filter returning null
            // contributes no restriction.
            final Criterion criterion = filter.createCriterion(template, new DetachedCriteriaProxy(assessmentDC));
            if (criterion != null) {
                assessmentDC.add(criterion);
            }
        }
    }

    /**
     * Returns data source used in callback.
     *
     * @return data source used in callback
     */
    private HibernateDataSource getDataSource() {
        // The data source setter is not marked @Required, so an unset data source fails here with
        // a NullPointerException on first use.
        return (HibernateDataSource) assessment360ViewDataSource;
    }

    /**
     * Setter of data source used in callback.
     *
     * @param assessment360ViewDataSource data source used in callback
     */
    public void setAssessment360ViewDataSource(final IDataSource assessment360ViewDataSource) {
        this.assessment360ViewDataSource = assessment360ViewDataSource;
    }

    /**
     * Setter of hibernate template for subquery creation.
     *
     * @param template hibernate template for subquery creation
     */
    @Required
    public void setTemplate(final HibernateTemplate template) {
        this.template = template;
    }

}
