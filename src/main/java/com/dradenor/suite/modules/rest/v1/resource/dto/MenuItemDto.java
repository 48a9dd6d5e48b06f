/*
 * Tree node of a menu. Each item keeps its children in a list, and any depth of nesting is
 * possible.
 */
package com.dradenor.suite.modules.rest.v1.resource.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu item by its bean id and translated title, with its visible sub items.
 */
public class MenuItemDto {

    private String id;

    private String translation;

    /**
     * The list is final and initialized here, so it is never null. getMenuItems hands out this
     * live list, and additions made through it change the item.
     */
    private final List<MenuItemDto> menuItems = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public List<MenuItemDto> getMenuItems() {
        return menuItems;
    }

    /**
     * The child is appended at the end, so children keep the order in which they were added.
     * Duplicates and null are not rejected.
     */
    public void addMenuItem(MenuItemDto menuItem) {
        menuItems.add(menuItem);
    }
}
