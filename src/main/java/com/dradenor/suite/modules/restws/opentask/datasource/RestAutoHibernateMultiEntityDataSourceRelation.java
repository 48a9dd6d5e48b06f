/*
 * A relation bean tagged with the resource entity it belongs to. DatasourceAggregator adds each
 * one whose tag matches the requested entity, ignoring case, to a datasource's entity list.
 */
package com.dradenor.suite.modules.restws.opentask.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;

import org.springframework.beans.factory.annotation.Required;

public class RestAutoHibernateMultiEntityDataSourceRelation extends HibernateMultiEntityDataSourceRelation {

    public RestAutoHibernateMultiEntityDataSourceRelation() {
    }

    private String resourceEntity;

    @Required
    public String getResourceEntity() {
        return resourceEntity;
    }


    public void setResourceEntity(String resourceEntity) {
        this.resourceEntity = resourceEntity;
    }
}
