/*
 * Adds a restriction to an outer query: the pair of a grouped property and an aggregated value
 * must match a row of a sub-select built on the same entity under customAlias.
 * initCustomSubcriteria reads customAlias, propertyWithCustomAlias and aggColumn, which the
 * parent's aggregation select sets before it queries.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CustomCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.interceptor.IHibernateDataSourceInterceptor;
import com.dradenor.suite.kernel.modules.DomainObjectPropertyPlaceholderUtil;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.restws.segments.GroupingPropertyHibernateDataSourceColumn;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.impl.CriteriaImpl;

public class RestHibernateWithCustomSubSelectAlias extends RestHibernateDataSource {

    public RestHibernateWithCustomSubSelectAlias() {
    }

    public RestHibernateWithCustomSubSelectAlias(boolean isSegmentDataSource) {
        super(isSegmentDataSource);
    }

    protected void initCustomSubcriteria(List<IHibernateDataSourceInterceptor> dataSourceInterceptors, HibernateMultiEntityDataSourceRelation cEntity,
                                         String cEntityName, List<IHibernateDataSourceFilter> filtersCopy, Criteria criteria) {
        // For entity Order and property customer this gives Order#customer#id.
        String stringPathId = cEntityName + '#' + propertyWithCustomAlias + '#' + "id";
        AttributePath path = MetadataUtil.stringToEntity(stringPathId);
        // When the path passes through a class known to the placeholder util, the path string is
        // rewritten for that class and parsed again. The grouping column and the outer attribute
        // then use the rewritten path.
        if (DomainObjectPropertyPlaceholderUtil.instance().isClassExistsInAttributePath(path)) {
            Class domainObjectClass = DomainObjectPropertyPlaceholderUtil.instance().findClassInAttributePath(path);
            stringPathId = DomainObjectPropertyPlaceholderUtil.instance().getModifiedColumnProperty(domainObjectClass, stringPathId, true);
            path = MetadataUtil.stringToEntity(stringPathId);
        }
        // Applies the path to the outer criteria, which must be a CriteriaImpl. The alias lookups
        // at the end resolve against the same criteria.
        CriteriaUtil.pathToCriteria((CriteriaImpl) criteria, path);

        AttributePath aggColumnPath = MetadataUtil.stringToEntity(aggColumn.getProperty());

        // Groups on the same path string that was just applied to the outer criteria.
        IHibernateDataSourceColumn groupColumn = new GroupingPropertyHibernateDataSourceColumn(stringPathId);

        // Selects the grouping column and then the aggregation column, with the same filters,
        // interceptors and restriction callbacks as the entity.
        CustomCriteriaBuilder subCriteriaBuilder = new CustomCriteriaBuilder(template, customAlias, propertyWithCustomAlias);
        final DetachedCriteria subSelect = subCriteriaBuilder.setEntityName(cEntityName).setAlias(customAlias)
                .setColumns(Arrays.asList(new IHibernateDataSourceColumn[]{groupColumn, aggColumn}))
                .setFilters(filtersCopy)
                .setInterceptors(dataSourceInterceptors, false, true)
                .setBusinessRuleRestrictionCriteriaCallback(getBusinessRuleRestrictionsCriteriaCallback(cEntity))
                .setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(cEntity))
                .createCustomDetachedCriteria();

        // The outer attributes are listed in the same order as the sub-select's columns: group
        // value first, aggregated property second. Each outer row is kept only if its pair appears
        // among the sub-select rows.
        criteria.add(AdvancedSubqueries.propertiesIn(Arrays.asList(
                        new String[]{
                                CriteriaUtil.getAttributeWithAlias((CriteriaImpl) criteria, path),
                                CriteriaUtil.getAttributeWithAlias((CriteriaImpl) criteria, aggColumnPath)
                        }),
                subSelect));
    }
}
