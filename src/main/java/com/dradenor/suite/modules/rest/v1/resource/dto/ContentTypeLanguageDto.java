/*
 * Carries one language's code with two boolean flags, editable and released, as filled by the
 * content type language converter; fields are package-private and default to null and false.
 */
package com.dradenor.suite.modules.rest.v1.resource.dto;

public class ContentTypeLanguageDto {
    String code;
    boolean activeForEdit;
    boolean releasedForUser;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isActiveForEdit() {
        return activeForEdit;
    }

    public void setActiveForEdit(boolean activeForEdit) {
        this.activeForEdit = activeForEdit;
    }

    public boolean isReleasedForUser() {
        return releasedForUser;
    }

    public void setReleasedForUser(boolean releasedForUser) {
        this.releasedForUser = releasedForUser;
    }
}
