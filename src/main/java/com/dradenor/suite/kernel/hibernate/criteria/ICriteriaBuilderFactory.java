/*
 * Creates criteria builders for an entity given by name or class, optionally with a root alias.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

public interface ICriteriaBuilderFactory
{
    INewCriteriaBuilder create(String entityName);

    INewCriteriaBuilder create(String entityName, String alias);

    INewCriteriaBuilder create(Class clazz);

    INewCriteriaBuilder create(Class clazz, String alias);
}
