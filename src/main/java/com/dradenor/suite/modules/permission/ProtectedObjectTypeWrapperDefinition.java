/*
 * Spring-configured bean pairing a protected object type name with the order used to sort it.
 */
package com.dradenor.suite.modules.permission;

/**
 * Spring-configured sort position of one protected object type, matched by the type's name.
 */
public class ProtectedObjectTypeWrapperDefinition {

    private String protectedObjectTypeName;
    /**
     * Defaults to 0 when not configured.
     */
    private int order;

    public String getProtectedObjectTypeName() {
        return protectedObjectTypeName;
    }

    public void setProtectedObjectTypeName(String protectedObjectTypeName) {
        this.protectedObjectTypeName = protectedObjectTypeName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
