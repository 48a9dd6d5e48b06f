/*
 * Hands out NewCriteriaBuilder instances that all share the injected HibernateTemplate, created
 * from an entity name or a class, each with or without an alias. Every call returns a new builder,
 * and the factory keeps no other state.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Factory for criteria builders, created by entity name or class and an optional alias.
 */
public class CriteriaBuilderFactory implements ICriteriaBuilderFactory {

    /**
     * Field injection leaves the template null when the factory is created outside Spring, and
     * every builder would then receive null.
     */
    @Autowired
    private HibernateTemplate template;

    @Override
    public INewCriteriaBuilder create(String entityName) {
        return new NewCriteriaBuilder(template, entityName);
    }

    @Override
    public INewCriteriaBuilder create(String entityName, String alias) {
        return new NewCriteriaBuilder(template, entityName, alias);
    }

    @Override
    public INewCriteriaBuilder create(Class clazz) {
        return new NewCriteriaBuilder(template, clazz);
    }

    @Override
    public INewCriteriaBuilder create(Class clazz, String alias) {
        return new NewCriteriaBuilder(template, clazz, alias);
    }

}
