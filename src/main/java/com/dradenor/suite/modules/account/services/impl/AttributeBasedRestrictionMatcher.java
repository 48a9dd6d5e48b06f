/*
 * Turns one attribute-based restriction into a Hibernate Criterion wrapped in a
 * RestrictingCriteriaCondition. The deprecated overload takes a Hibernate Criteria, the other an
 * INewCriteriaBuilder. Both resolve the metadata entity from the query's entity name and look up
 * the attribute's class. They then convert the stored value to suit that class and let a
 * data-source filter build the criterion against the inherited template.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaBuilderProxy;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestriction;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.Restriction;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.impl.CriteriaImpl;

public class AttributeBasedRestrictionMatcher extends AbstractRestrictionMatcher {

    @Override
    @Deprecated
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(Criteria criteria,
            List<RestrictingCriteriaCondition> restrictingCriteriaConditions, Restriction restriction,
            Account grantee, IPermissionLevel permissionLevel, IWorkflowTaskDefinition workflowTaskDefinition) {
        AttributeBasedRestriction attrRestriction = (AttributeBasedRestriction)restriction;
        String attribute = attrRestriction.getAttribute();
        Condition condition = attrRestriction.getOperator();
        // The value must be non-null on the multilanguage and enum paths, which call toString, and
        // a String on the boolean path, which casts it.
        Object value = attrRestriction.getValue();
        // A restriction with no operator means equality.
        if(condition == null) {
            condition = Condition.EQUALS;
        }
        // Requires the Criteria to be Hibernate's CriteriaImpl, since the entity name is read from
        // that class.
        IEntity entity = MetadataUtil.getStaticEntityByClassName(
            ((CriteriaImpl)criteria).getEntityOrClassName());
        // Example: entity Order and attribute status give Order#status, the key used both for the
        // class lookup and for the filter.
        String fullAttributeName = entity.getName() + "#" + attribute;
        // convert from string to enum if possible
        Class attributeClass = MetadataParameterParser.getAttributeClass(fullAttributeName);
        PropertyHibernateDataSourceFilter dsFilter;
        // Multilanguage attributes are filtered on the lowercased string form of the value.
        if(IMultilanguageString.class.isAssignableFrom(attributeClass)) {
            dsFilter = new MultilanguagePropertyDataSourceFilter(fullAttributeName,
                condition, value.toString().toLowerCase());
        } else {
            if(attributeClass.isEnum()) {
                // Constant names are matched ignoring case, so a stored "open" becomes OPEN; if no
                // constant matches, the value stays as it was.
                for(Object enumValue : attributeClass.getEnumConstants()) {
                    if(((Enum)enumValue).name().equalsIgnoreCase(value.toString())) {
                        value = enumValue;
                        break;
                    }
                }
            } else if(boolean.class.isAssignableFrom(attributeClass) ||
                Boolean.class.isAssignableFrom(attributeClass)) {
                // Boolean.valueOf yields true only for "true" in any case, so "yes" becomes false.
                value = Boolean.valueOf((String)value);
            }
            dsFilter = new PropertyHibernateDataSourceFilter(fullAttributeName, condition, value);
        }
        CriteriaProxy criteriaProxy = new CriteriaProxy(criteria);
        // The Criteria is wrapped in a CriteriaProxy before it is passed to createCriterion.
        Criterion resultCriterion = dsFilter.createCriterion(template, criteriaProxy);
        RestrictingCriteriaCondition restrictingCondition = new RestrictingCriteriaCondition(
            resultCriterion);
        return restrictingCondition;
    }

    @Override
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(
            INewCriteriaBuilder criteriaBuilder,
            List<RestrictingCriteriaCondition> restrictingCriteriaConditions, Restriction restriction,
            Account grantee, IPermissionLevel permissionLevel,
            IWorkflowTaskDefinition workflowTaskDefinition) {
        AttributeBasedRestriction attrRestriction = (AttributeBasedRestriction)restriction;
        String attribute = attrRestriction.getAttribute();
        Condition condition = attrRestriction.getOperator();
        Object value = attrRestriction.getValue();
        if(condition == null) {
            condition = Condition.EQUALS;
        }
        // Same steps as the deprecated overload, but the entity name comes straight from the
        // builder, so no cast is needed.
        IEntity entity = MetadataUtil.getStaticEntityByClassName(criteriaBuilder.getEntityOrClassName());
        String fullAttributeName = entity.getName() + "#" + attribute;
        // convert from string to enum if possible
        Class attributeClass = MetadataParameterParser.getAttributeClass(fullAttributeName);
        PropertyHibernateDataSourceFilter dsFilter;
        if(IMultilanguageString.class.isAssignableFrom(attributeClass)) {
            dsFilter = new MultilanguagePropertyDataSourceFilter(fullAttributeName,
                condition, value.toString().toLowerCase());
        } else {
            if(attributeClass.isEnum()) {
                for(Object enumValue : attributeClass.getEnumConstants()) {
                    if(((Enum)enumValue).name().equalsIgnoreCase(value.toString())) {
                        value = enumValue;
                        break;
                    }
                }
            } else if(boolean.class.isAssignableFrom(attributeClass) ||
                Boolean.class.isAssignableFrom(attributeClass)) {
                value = Boolean.valueOf((String)value);
            }
            dsFilter = new PropertyHibernateDataSourceFilter(fullAttributeName, condition, value);
        }
        // The builder is wrapped in DetachedCriteriaBuilderProxy where the other overload uses
        // CriteriaProxy.
        Criterion resultCriterion = dsFilter.createCriterion(template,
            new DetachedCriteriaBuilderProxy(criteriaBuilder));
        RestrictingCriteriaCondition restrictingCondition = new RestrictingCriteriaCondition(
            resultCriterion);
        return restrictingCondition;
    }

}
