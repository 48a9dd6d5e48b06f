/*
 * Pairs a class with a property expression. Both are set only in the constructor, without any
 * checks, and read back through the getters, so either may be null.
 */
package com.dradenor.suite.view.controls.base.holder.relativity;

public class PermissionRelatedClassHolder<T> {

    private Class<T> permissionRelatedClass;
    private String propertyExpression;

    public PermissionRelatedClassHolder(Class<T> permissionRelatedClass, String propertyExpression) {
        this.permissionRelatedClass = permissionRelatedClass;
        this.propertyExpression = propertyExpression;
    }

    public Class<T> getPermissionRelatedClass() {
        return permissionRelatedClass;
    }

    public String getPropertyExpression() {
        return propertyExpression;
    }
}
