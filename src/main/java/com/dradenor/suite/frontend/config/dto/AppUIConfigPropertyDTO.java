/*
 * An immutable leaf node of the configuration tree: every value is fixed in the constructor, and
 * the interface getters only return it. isCategory always answers false, and getChildren returns
 * null rather than an empty list, so code walking the tree through AppUIConfigAnyDTOWrapper must
 * test isCategory or check for null before descending.
 */
package com.dradenor.suite.frontend.config.dto;

import java.util.List;

/**
 * Property row of the UI configuration tree, below its category.
 */
public class AppUIConfigPropertyDTO implements AppUIConfigAnyDTOWrapper {
    private final int id;
    /**
     * Back reference to the parent category node; the constructor accepts any value, null
     * included, and nothing checks it.
     */
    private final AppUIConfigCategoryDTO category;
    private final String name;
    private final String description;
    private final String key;
    /**
     * The value is kept as the text it was given; nothing here parses or validates it.
     */
    private final String valueAsText;
    private final boolean special;

    public AppUIConfigPropertyDTO(int id, AppUIConfigCategoryDTO category, String name, String description, String key,
                                  String valueAsText, boolean special) {
        this.id = id;
        this.category = category;
        this.name = name;
        this.description = description;
        this.key = key;
        this.valueAsText = valueAsText;
        this.special = special;
    }

    public int getId() {
        return id;
    }

    public AppUIConfigCategoryDTO getCategory() {
        return category;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean getSpecial() {
        return special;
    }

    @Override
    public String getValueAsText() {
        return valueAsText;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isCategory() {
        return false;
    }

    /**
     * A property has no children.
     */
    @Override
    public List<? super AppUIConfigAnyDTOWrapper> getChildren() {
        return null;
    }
}
