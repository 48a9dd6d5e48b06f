/*
 * Category node of the UI configuration tree. It carries a key code, a display name and a special
 * flag, and holds a list of child nodes. It always reports itself as a category and returns null
 * for key, value text and description.
 */
package com.dradenor.suite.frontend.config.dto;

import java.util.ArrayList;
import java.util.List;

public class AppUIConfigCategoryDTO implements AppUIConfigAnyDTOWrapper {
    private String keyCode;
    private String name;
    private boolean special;
    private List<AppUIConfigAnyDTOWrapper> children;

    /**
     * Leaves every field unset, so getChildren returns null here, while the three-argument
     * constructor starts with an empty list.
     */
    public AppUIConfigCategoryDTO() {
    }

    public AppUIConfigCategoryDTO(String keyCode, String name, final boolean special) {
        this.name = name;
        this.keyCode = keyCode;
        this.special = special;
        this.children = new ArrayList<>();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<AppUIConfigAnyDTOWrapper> getChildren() {
        return children;
    }

    /**
     * Returns null rather than keyCode; keyCode is used only for equality and hashing.
     */
    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getValueAsText() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean getSpecial() {
        return special;
    }


    @Override
    public boolean isCategory() {
        return true;
    }

    /**
     * Equality and hashCode use only keyCode, so two categories with the same code but different
     * names or children are equal; keyCode must be non-null or both throw NullPointerException.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppUIConfigCategoryDTO that = (AppUIConfigCategoryDTO) o;

        if (!keyCode.equals(that.keyCode)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return keyCode.hashCode();
    }
}
