package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder;

/**
 * Supplies new query builders: one plain builder and three permission-aware variants, each created
 * fresh and returned through the same builder interface.
 */
public interface IDataSourceCriteriaBuilderFactory {

    IDataSourceCriteriaBuilder createDataSourceCriteriaBuilder();

    IDataSourceCriteriaBuilder createPermissionAwareDataSourceCriteriaBuilder();

    IDataSourceCriteriaBuilder createProjectionOnlyPermissionAwareDataSourceCriteriaBuilder();

    IDataSourceCriteriaBuilder createCriterionOnlyPermissionAwareDataSourceCriteriaBuilder();
}
