/*
 * Extends the domain-object-referencing filter without adding or overriding anything, so it
 * behaves the same under a separate type.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

@SuppressWarnings("serial")
public class DomainObjectListReferencingHibernateDataSourceFilter extends DomainObjectReferencingHibernateDataSourceFilter {
}
