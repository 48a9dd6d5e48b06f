/*
 * Mutable bean carrying one version number. The no-argument constructor leaves it null until the
 * setter is called.
 */
package com.dradenor.suite.modules.rest.common.dto;

/**
 * Version of an entity, as exposed by the REST API.
 */
public class VersionDto {

    private Long versionNumber;

    public VersionDto() {
    }

    /**
     * The argument is stored unchanged, and null is allowed.
     */
    public VersionDto(Long version) {
        this.versionNumber = version;
    }

    public Long getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(Long versionNumber) {
        this.versionNumber = versionNumber;
    }
}
