/*
 * Abstract base that binds one custom relation factory, fixed at construction, and returns it
 * unchanged through its getter.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

public abstract class RelationFactoryConfig {

    private final ICustomRelationFactory relationFactory;
    
    protected RelationFactoryConfig(ICustomRelationFactory relationFactory) {
        this.relationFactory = relationFactory;
    }

    public ICustomRelationFactory getRelationFactory() {
        return relationFactory;
    }
}
