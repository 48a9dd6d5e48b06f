/*
 * Supplies pass-through defaults for the data-source interceptor hooks. The criterion and filter
 * hooks return the criterion they receive, parseData returns its list unchanged, and
 * interceptProjection returns null. Subclasses override only the hooks they need and share the
 * stored column list and the tree-mode flag.
 */
package com.dradenor.suite.kernel.hibernate.interceptor;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;

public abstract class AbstractInterceptor implements IHibernateDataSourceInterceptor {
    private List<? extends IHibernateDataSourceColumn> columns;

    protected AbstractInterceptor() {
    }

    protected AbstractInterceptor(List<? extends IHibernateDataSourceColumn> columns) {
        this.columns = columns;
    }

    public List<? extends IHibernateDataSourceColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<? extends IHibernateDataSourceColumn> columns) {
        this.columns = columns;
    }

    public Criterion interceptCriterion(Criterion mainCriterion) {
        return mainCriterion;
    }

    public Projection interceptProjection(Projection projection) {
        return null;
    }

    public Criterion interceptFilter(IHibernateDataSourceFilter filter, Criterion filterCriterion) {
        return filterCriterion;
    }

    public List<Object[]> parseData(List<Object[]> data) {
        return data;
    }

    /**
     * The interceptors in this package read this in parseData to shift each column's data slot by
     * one. It stays false until setTreeMode is called.
     */
    protected boolean isTreeMode = false;

    @Override
    public void setTreeMode(boolean treeMode) {
        isTreeMode = treeMode;
    }    
}
