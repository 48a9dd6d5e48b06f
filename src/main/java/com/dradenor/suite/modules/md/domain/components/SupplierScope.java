package com.dradenor.suite.modules.md.domain.components;

/**
 * {@link SupplierScope} enum helps determine the supplier's scope of product/service distribution
 */
public enum SupplierScope {
    /**
     * Scopes are listed from narrowest to widest.
     */
    REGIONAL,
    NATIONAL,
    INTERNATIONAL
}
