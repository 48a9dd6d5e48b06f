/*
 * Holds an account group for XML transfer as plain JavaBean properties, with its cross-system code
 * inherited from EntityDto and its permissions nested as a set.
 */
package com.dradenor.suite.modules.data.backend.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Exported form of an account group with its permissions; internal tells which subtype to create
 * on import.
 */
@XmlRootElement(name = "accountGroup")
public class AccountGroupDto extends EntityDto {

    /**
     * Primitive, so the flag reads as false when the XML leaves it out.
     */
    private boolean internal;
    private String name;
    private String description;
    /**
     * Kept apart from the inherited code; both are plain strings and neither is checked here.
     */
    private String uuid;
    /**
     * Never initialized here, so it stays null until setPermissions is called, and JAXB then
     * writes no wrapper at all.
     */
    private Set<PermissionDto> permissions;

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The wrapper takes its name from the property and holds one permission element per set entry.
     */
    @XmlElementWrapper
    @XmlElement(name = "permission")
    public Set<PermissionDto> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<PermissionDto> permissions) {
        this.permissions = permissions;
    }
}
