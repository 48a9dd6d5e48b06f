/*
 * Contract for a metadata-driven data source: it is set up with a metadata provider, an entity
 * name, a parent alias and restriction callbacks that contribute Criterion objects. The set
 * methods replace a callback, while the join methods combine a new one with the existing one.
 * Ordinary and business-rule restrictions are kept separate.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public interface IMetaDataSource extends IDataSource {

    void setMetadataProvider(IMetadataProvider metadataProvider);

    void setEntityName(String entityName);

    void setParentAlias(String alias);

    void setRestrictionsCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback);

    void setBusinessRuleRestrictionsCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback businessRuleCallback);

    void joinRestrictionsCriteriaCallbackWithOriginalCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback);

    void joinBusinessRuleRestrictionsCriteriaCallbackWithOriginalCallback(IMetaDataSource.RestrictionsCriteriaCallback businessRuleCallback);

    IMetaDataSource.RestrictionsCriteriaCallback getCommonRestrictionsCriteriaCallback(String currentUserId, boolean showMe);

    List<String> getHibernateFilters();

    /**
     * Receives the query's DetachedCriteria and returns the condition to add; implementations in
     * this package may return null or an empty conjunction when nothing applies.
     */
    public interface RestrictionsCriteriaCallback {
        Criterion createCriterion(DetachedCriteria detachedCriteria);
    }

    /**
     * Adds a second path that writes restrictions straight into an INewCriteriaBuilder; the
     * callbacks in this package build matching conditions both ways.
     */
    public interface AutoRelationRestrictionsCriteriaCallback
            extends IMetaDataSource.RestrictionsCriteriaCallback {
        void applyRestriction(INewCriteriaBuilder criteriaBuilder);
    }

}
