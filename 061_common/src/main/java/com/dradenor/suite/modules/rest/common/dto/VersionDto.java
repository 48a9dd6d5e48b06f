package com.dradenor.suite.modules.rest.common.dto;

/**
 * Version of an entity, as exposed by the REST API.
 */
public class VersionDto {

    private Long version;

    public VersionDto() {
    }

    public VersionDto(Long version) {
        this.version = version;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
