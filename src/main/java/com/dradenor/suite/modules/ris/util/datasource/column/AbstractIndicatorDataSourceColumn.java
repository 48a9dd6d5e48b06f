/*
 * Builds a column for an assessment query whose value is the answer to one indicator, loaded by a
 * separate correlated subquery rather than by the main projection. Setting the indicator also sets
 * the column property to the prefix plus the indicator's historizable object pointer id, so
 * setIndicator must be called before the property or the subquery is used.
 * setDisplayPendingAnswers picks which assessment result the answer must belong to. Subclasses
 * name the answer entity and the column it reads through prepareCriteriaBuilder, and the template
 * must be set before createSeparateProjection runs.
 */
package com.dradenor.suite.modules.ris.util.datasource.column;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.ISeparateQueryDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Indicator hibernate data source column.
 */
abstract class AbstractIndicatorDataSourceColumn<D> extends PropertyHibernateDataSourceColumn
        implements IndicatorDataSourceColumn, ISeparateQueryDataSourceColumn<D> {

    /**
     * Hibernate template for subquery creation.
     */
    private HibernateTemplate template;

    /**
     * Assessment type indicator.
     */
    private Indicator indicator;

    /**
     * Property prefix of dynamic properties.
     */
    private static final String PROPERTY_PREFIX = "risAssessment#answer_";

    /**
     * If true, pending answers are displayed where present.
     */
    private boolean displayPendingAnswers;

    /**
     * Returns a null projection; the value is loaded by a separate query.
     */
    public Projection createProjection(final CriteriaSpecificationProxy criteria,
            final IEntity clazz) {
        // The main query gets only a null placeholder here; the real value comes from
        // createSeparateProjection.
        return AdvancedProjections.nullProjection();
    }

    /**
     * Creates the answer subquery projection for the current indicator.
     */
    public Projection createSeparateProjection(final CriteriaSpecificationProxy criteria, final IEntity clazz) {
        // Each call builds a new builder, so the criteria are not shared between calls.
        final CriteriaBuilder answerBuilder = new CriteriaBuilder(template);
        answerBuilder.setAlias("answer");
        // The subclass must set the entity name and columns before createCustomCriteria reads
        // them.
        prepareCriteriaBuilder(answerBuilder);
        final Criteria answerCriteria = answerBuilder.createCustomCriteria();
        // Joins answer to contribution to assessment, and answer to indicator, so that each
        // restriction below can name its own alias.
        final Criteria contributionCriteria = answerCriteria.createCriteria("contribution", "contrAlias");
        final Criteria assessmentCriteria = contributionCriteria.createCriteria("assessment", "assessmentAlias");
        final Criteria indicatorCriteria = answerCriteria.createCriteria("indicator", "indicatorAlias");

        // Ties the subquery to the outer row: if the outer alias is "risAss", the contribution's
        // assessment id must equal "risAss.id".
        contributionCriteria.add(AdvancedRestrictions.eqProperty("assessment.id", criteria.getAlias() + ".id"));

        // pending answers use the temporary result where present, otherwise the current result
        contributionCriteria.add(AdvancedRestrictions.eqProperty("result",
                assessmentCriteria.getAlias()
                        + (displayPendingAnswers ? ".tempOrCurrentResult" : ".currentResult")));

        // Matches on the historizable object pointer id, the same id that resolvePropertyValue
        // puts into the property name.
        indicatorCriteria.add(AdvancedRestrictions.eq("historyDescription.historizableObjectPointer.id",
                indicator.getHistoryDescription().getHistorizableObjectPointer().getId()));

        // Wraps the restricted answer criteria as one subquery projection for the separate query.
        return AdvancedProjections.subquery(answerCriteria);
    }

    public void afterPropertiesSet() {

    }

    /**
     * Called with a fresh builder whose alias is "answer", and it must set the answer entity and
     * its columns.
     */
    abstract void prepareCriteriaBuilder(final CriteriaBuilder criteriaBuilder);

    /**
     * Sets current indicator.
     *
     * @param indicator current indicator
     */
    @Override
    public void setIndicator(final Indicator indicator) {
        this.indicator = indicator;
        // The property is worked out again on every call, so it always matches the current
        // indicator.
        resolvePropertyValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDisplayPendingAnswers(final boolean displayPendingAnswers) {
        this.displayPendingAnswers = displayPendingAnswers;
    }

    /**
     * Generates property value using indicator.
     */
    private void resolvePropertyValue() {
        // With pointer id 42 the property becomes "risAssessment#answer_42", and a null indicator
        // clears the property.
        if (indicator != null) {
            final Long id = indicator.getHistoryDescription().getHistorizableObjectPointer()
                    .getId();
            setProperty(PROPERTY_PREFIX + id);
        } else {
            setProperty(null);
        }
    }

    public Indicator getIndicator() {
        return indicator;
    }

    /**
     * Spring checks that this setter was called, since createSeparateProjection needs the
     * template.
     */
    @Required
    public void setTemplate(final HibernateTemplate template) {
        this.template = template;
    }
}
