/*
 * Applies user key-attribute matching to the entity that the filter's property refers to, instead
 * of the query root. The property path supplies both the referenced entity and the prefix for
 * every key-attribute path.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

public class UserReferencingHibernateDataSourceFilter extends
        UserKeyAttributesHibernateDataSourceFilter {

    public UserReferencingHibernateDataSourceFilter(String property,
                                                    Condition condition,
                                                    Object value) {
        super(property, condition, value);
    }

    public UserReferencingHibernateDataSourceFilter() {
    }

    @Override
    protected IEntity findReferencedEntity(CriteriaSpecificationProxy criteria) {
        // A trailing "#" is appended before parsing; the last relation of the path gives the
        // referenced entity.
        final AttributePath path =
                MetadataUtil.stringToEntity(property + "#");
        return path.findLast().getReferencedEntity();
    }

    @Override
    protected String keyAttributesProperty(CriteriaSpecificationProxy criteria) {
        // The raw property becomes the prefix, so property "owner" yields paths such as
        // "owner#person#id" and "owner#class".
        return property;
    }
}
