/*
 * Filters by a string value compared against the key attributes of a domain entity. On the
 * HibernateTemplate path, doKeyAttributesCriterion builds one restriction per key attribute path
 * "property#attribute" and joins them in a disjunction, or a conjunction for NOT_EQUALS. A match
 * on any key attribute therefore satisfies a positive condition, while a not-equals must hold on
 * all of them. getSingleAttributeRestriction picks the inner filter by the attribute's class:
 * multilanguage, Long when the value parses, or a plain property filter. The INewCriteriaBuilder
 * path repeats this dispatch with base filters that receive this filter's relation facade and
 * criteria builder factory.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CompositeProjection;
import com.dradenor.suite.kernel.hibernate.hql.CompositePropertyExpression;
import com.dradenor.suite.kernel.hibernate.hql.ConstantStringProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.orm.hibernate3.HibernateTemplate;

@SuppressWarnings("serial")
public class DomainObjectKeyAttributesHibernateDataSourceFilter extends BasePropertyHibernateDataSourceFilter {

    public DomainObjectKeyAttributesHibernateDataSourceFilter(String property,
            Condition condition, Object value) {
        super(property, condition, value);
    }

    public DomainObjectKeyAttributesHibernateDataSourceFilter() {
    }

    @Override
    public String getValue() {
        // The stored value is cast to String, so a non-String value throws ClassCastException on
        // any call that reads it.
        return (String) super.getValue();
    }

    @SuppressWarnings({ "unchecked", "deprecation" })
    @Override
    @Deprecated
    public Criterion createCriterion(HibernateTemplate template,
            CriteriaSpecificationProxy criteria) {
        // The entity comes from the criteria's entity or class name. Its own name and class are
        // then passed on, so the root entity is filtered by its own key attributes.
        IEntity entity = MetadataUtil
                .getStaticEntityByClassName(((CriteriaImpl) criteria.criteria())
                        .getEntityOrClassName());
        return doKeyAttributesCriterion(template, criteria, entity,
                entity.getName(), entity.getEntityClass());
    }

    @SuppressWarnings("unchecked")
    protected Criterion doKeyAttributesCriterion(HibernateTemplate template,
            CriteriaSpecificationProxy criteria, IEntity rootEntity,
            String filterProperty,
            Class<? extends IDomainObject> keyAttributesClass) {
        // Shared with getSingleAttributeRestriction through getCondition: each inner restriction
        // applies the same condition, and this junction decides whether any or all of them must
        // hold.
        Junction resultCriterion = (Condition.NOT_EQUALS.equals(getCondition()))
                ? Restrictions.conjunction() : Restrictions.disjunction();
        IEntity keyAttributesEntity = MetadataUtil
                .getStaticEntityByClass(keyAttributesClass);
        List<IMAttribute> keyAttributes = keyAttributesEntity
                .getKeyAttributes();
        // Covers an entity with no key attributes but a key attribute string. A single expression
        // then compares that constant string projection with the value, and the junction is not
        // used.
        if (keyAttributes.isEmpty()
                && StringUtil.notNullOrBlank(keyAttributesEntity
                        .getKeyAttributeString())) {
            List<Projection> projectionsList = new ArrayList<Projection>();
            projectionsList.add(new ConstantStringProjection(
                    keyAttributesEntity.getKeyAttributeString()));
            CompositeProjection compositeProjection = new CompositeProjection(
                    projectionsList);
            return new CompositePropertyExpression(compositeProjection,
                    getCondition(), getValue());
        }
        for (IAttribute attribute : keyAttributes) {
            // Example: filterProperty "order" and attribute "number" give "order#number", which is
            // also the path used to look up the attribute's class.
            String keyAttributePath = filterProperty + "#"
                    + attribute.getName();
            @SuppressWarnings("rawtypes")
            Class clazz = MetadataParameterParser
                    .getAttributeClass(keyAttributePath);
            // For Long attributes a value such as "ABC" fails to parse and the attribute is left
            // out of the junction, whereas "42" keeps it.
            if (Long.class.isAssignableFrom(clazz)) {
                try {
                    new Long(getValue());
                } catch (Exception e) {
                    continue;
                }
            }
            resultCriterion.add(getSingleAttributeRestriction(template,
                    criteria, rootEntity, keyAttributePath));
        }
        return resultCriterion;
    }

    @SuppressWarnings("rawtypes")
    @Deprecated
    protected Criterion getSingleAttributeRestriction(
            HibernateTemplate template, CriteriaSpecificationProxy criteria,
            IEntity entity, String keyAttributePath) {
        // Only a subclass that overrides getComplexColumnForProjection reaches this branch. The
        // inner key column's projection for this path is then compared with the value instead of
        // the property.
        if (getComplexColumnForProjection() != null) {
            List<Projection> projectionsList = new ArrayList<Projection>();
            projectionsList.add(getComplexColumnForProjection()
                    .instantiateInnerKeyColumn(keyAttributePath)
                    .createProjection(criteria, entity));
            CompositeProjection compositeProjection = new CompositeProjection(
                    projectionsList);
            return new CompositePropertyExpression(compositeProjection,
                    getCondition(), getValue());
        }
        Class clazz = MetadataParameterParser
                .getAttributeClass(keyAttributePath);
        // Multilanguage key attributes need their own filter type rather than a plain property
        // comparison.
        if (IMultilanguageString.class.isAssignableFrom(clazz)) {
            return new MultilanguagePropertyDataSourceFilter(keyAttributePath,
                    getCondition(), getValue()).createCriterion(template,
                    criteria);
        } else if (Long.class.isAssignableFrom(clazz)) {
            // The value is converted to Long so the comparison matches the attribute's type. If
            // parsing throws, control falls through to the string comparison below.
            try {
                return new PropertyHibernateDataSourceFilter(keyAttributePath,
                        getCondition(), new Long(getValue()))
                        .createCriterion(template, criteria);
            } catch (Exception e) {
                // do nothing, simple filter below will be used
            }
        }
        return new PropertyHibernateDataSourceFilter(keyAttributePath,
                getCondition(), getValue()).createCriterion(template, criteria);
    }

    /**
     * The base class returns null here, so the complex-column branch in
     * getSingleAttributeRestriction stays unused.
     */
    protected DomainObjectReferencingDataSourceColumn getComplexColumnForProjection() {
        return null;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Criterion createCriterion(INewCriteriaBuilder criteriaBuilder,
            Class entityClass) {
        // Unlike the HibernateTemplate path, this path has no key attribute string fallback and no
        // skipping of unparsable Long attributes. It builds a conjunction for NOT_EQUALS and a
        // disjunction otherwise.
        IEntity entity = MetadataUtil.getStaticEntityByClass(entityClass);
        // Only checked when assertions are enabled. Without them, an entity without key attributes
        // yields an empty junction.
        assert (entity.getKeyAttributes().size() > 0);
        Junction result = (Condition.NOT_EQUALS.equals(getCondition()))
                ? Restrictions.conjunction() : Restrictions.disjunction();
        for (IAttribute attribute : entity.getKeyAttributes()) {
            String keyAttributePath = entity.getName() + "#"
                    + attribute.getName();
            Criterion criterion = getSingleAttributeRestriction(criteriaBuilder,
                    entityClass, keyAttributePath);
            // Guards against a null restriction being added to the junction.
            if (criterion != null) {
                result.add(criterion);
            }
        }
        return result;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected Criterion getSingleAttributeRestriction(
            INewCriteriaBuilder criteriaBuilder, Class entityClass,
            String keyAttributePath) {
        Class clazz = MetadataParameterParser
                .getAttributeClass(keyAttributePath);
        BasePropertyHibernateDataSourceFilter filter = null;
        // Same dispatch by attribute class as the HibernateTemplate variant. Each inner filter
        // here is passed through initInnerFilter before it builds its criterion.
        if (IMultilanguageString.class.isAssignableFrom(clazz)) {
            filter = new MultilanguagePropertyDataSourceFilter(
                    keyAttributePath, getCondition(), getValue());
            return initInnerFilter(filter).createCriterion(criteriaBuilder,
                    entityClass);
        } else if (Long.class.isAssignableFrom(clazz)) {
            try {
                // A NumberFormatException from the Long conversion is caught below, and the filter
                // is then rebuilt with the raw string value.
                filter = new BasePropertyHibernateDataSourceFilter(
                        keyAttributePath, getCondition(), new Long(getValue()));
                return initInnerFilter(filter).createCriterion(criteriaBuilder,
                        entityClass);
            } catch (Exception e) {
                // do nothing, simple filter below will be used
            }
        }
        filter = new BasePropertyHibernateDataSourceFilter(keyAttributePath,
                getCondition(), getValue());
        return initInnerFilter(filter).createCriterion(criteriaBuilder,
                entityClass);
    }

    /**
     * Copies this filter's relation facade and criteria builder factory to an inner filter, so its
     * builder-based createCriterion has the same collaborators.
     */
    private BasePropertyHibernateDataSourceFilter initInnerFilter(
            BasePropertyHibernateDataSourceFilter filter) {
        filter.setRelationFacade(relationFacade);
        filter.setCriteriaBuilderFactory(criteriaBuilderFactory);
        return filter;
    }
}
