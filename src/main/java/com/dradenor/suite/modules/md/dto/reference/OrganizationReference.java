/*
 * Reference to an Organization by id; the code and name are filled separately and stay null until
 * set.
 */
package com.dradenor.suite.modules.md.dto.reference;

import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.md.domain.Organization;

/**
 * Refers to an organization by id, with its code and name in the current language.
 */
public class OrganizationReference extends ObjectReference<Organization> {

    private String code;

    private String name;

    /**
     * Only the id is required, and Organization.class is passed so the reference knows the type it
     * points to.
     */
    public OrganizationReference(Long id) {
        super(id, Organization.class);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
