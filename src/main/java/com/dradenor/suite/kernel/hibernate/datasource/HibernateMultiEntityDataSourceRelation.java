/*
 * Bean describing one entity in a multi-entity data source. It records the entity's name, its
 * parent entity, and the parent alias and relation that connect the two. It also holds display and
 * filtering flags and two separate restriction callbacks. The class only stores and returns these
 * values, and the data source that reads them decides what they do.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

public class HibernateMultiEntityDataSourceRelation {


    private String entityName;
    private String parentEntityName;
    /**
     * The three flags default differently: showAtFirstLevel and filterMainQuery start false, while
     * showEntity starts true.
     */
    private boolean showAtFirstLevel;
    private boolean showEntity = true;
    private boolean filterMainQuery = false;
    private String parentAlias;
    private String relation;

    /**
     * Ordinary restrictions, kept apart from the business-rule callback below, in line with the
     * two separate setters on IMetaDataSource.
     */
    private IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback;

    /**
     * Either callback may stay null when the relation needs no extra restriction.
     */
    private IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionCriteriaCallback;

    public HibernateMultiEntityDataSourceRelation() {
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setParentEntityName(String parentEntityName) {
        this.parentEntityName = parentEntityName;
    }

    public String getParentEntityName() {
        return parentEntityName;
    }

    public void setShowAtFirstLevel(boolean showAtFirstLevel) {
        this.showAtFirstLevel = showAtFirstLevel;
    }

    public boolean getShowAtFirstLevel() {
        return showAtFirstLevel;
    }

    public void setShowEntity(boolean showEntity) {
        this.showEntity = showEntity;
    }

    public boolean getShowEntity() {
        return showEntity;
    }

    public void setFilterMainQuery(boolean filterMainQuery) {
        this.filterMainQuery = filterMainQuery;
    }

    public boolean getFilterMainQuery() {
        return filterMainQuery;
    }

    public void setParentAlias(String parentAlias) {
        this.parentAlias = parentAlias;
    }

    public String getParentAlias() {
        return parentAlias;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRelation() {
        return relation;
    }


    public void setRestrictionsCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback) {
        this.restrictionsCriteriaCallback = restrictionsCriteriaCallback;
    }

    public IMetaDataSource.RestrictionsCriteriaCallback getRestrictionsCriteriaCallback() {
        return restrictionsCriteriaCallback;
    }

    public void setBusinessRuleRestrictionCriteriaCallback(
            IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionCriteriaCallback) {
        this.businessRuleRestrictionCriteriaCallback = businessRuleRestrictionCriteriaCallback;
    }

    public IMetaDataSource.RestrictionsCriteriaCallback getBusinessRuleRestrictionCriteriaCallback() {
        return businessRuleRestrictionCriteriaCallback;
    }


}
