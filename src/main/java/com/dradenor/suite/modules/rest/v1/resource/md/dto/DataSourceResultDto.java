/*
 * Holds the list of row maps that DataSourceDtoConverter sets as the entities of a data source
 * result.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.dto;

import java.util.List;

public class DataSourceResultDto {

    private List<DataSourceRowDto> entities;

    public List<DataSourceRowDto> getEntities() {
        return entities;
    }

    public void setEntities(List<DataSourceRowDto> entities) {
        this.entities = entities;
    }

}
