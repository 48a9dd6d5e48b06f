/*
 * Immutable base for master data DTOs. Subclasses pass id, title and code to the protected
 * constructor and cannot change them afterwards.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.dto;

import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

/**
 * Master data entity by its id, translated title and code.
 */
public abstract class MasterDataDto {

    private final Long id;

    /**
     * The title is held as an MLStringDto rather than a plain String.
     */
    private final MLStringDto title;

    private final String code;

    /**
     * The values are stored as given; null is not rejected.
     */
    protected MasterDataDto(Long id, MLStringDto title, String code) {
        this.id = id;
        this.title = title;
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public MLStringDto getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }
}
