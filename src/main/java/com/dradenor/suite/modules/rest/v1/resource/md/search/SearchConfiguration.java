/*
 * Holds the setup of one search endpoint: its columns, named filters, restrictions and target
 * entity class, all as plain bean properties. The lookup helpers find a filter or column by exact,
 * case-sensitive name and return an absent Optional when nothing matches.
 * SearchParametersValidator uses containsFilterWithName to accept filter names as request
 * parameters.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.List;

public class SearchConfiguration {

    /**
     * Lists start empty so the lookups work before any setter runs; the setters store the given
     * list itself.
     */
    private List<ColumnDescription> columns = Lists.newArrayList();

    private List<FilterDescription> filters = Lists.newArrayList();

    private Class<IDomainObject> entityClass;

    private List<RestrictionDescription> restrictions = Lists.newArrayList();

    boolean containsFilterWithName( final String name ) {
        return findFilterByName(name).isPresent();
    }

    Optional<FilterDescription> findFilterByName( final String name ) {
        Preconditions.checkNotNull(name);
        // When names repeat, the first match in list order is returned; a null name is rejected
        // before the search.
        return Iterables.tryFind(filters, new Predicate<FilterDescription>() {
            @Override
            public boolean apply(FilterDescription input) {
                // Calls equals on the element's name, so every filter in the list needs a non-null
                // name.
                return input.getName().equals( name );
            }
        });
    }

    Optional<ColumnDescription> findColumnByName( final String name ) {
        Preconditions.checkNotNull(name);
        return Iterables.tryFind(columns, new Predicate<ColumnDescription>() {
            @Override
            public boolean apply(ColumnDescription input) {
                return input.getName().equals(name);
            }
        });
    }

    public List<ColumnDescription> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnDescription> columns) {
        this.columns = columns;
    }

    public List<FilterDescription> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterDescription> filters) {
        this.filters = filters;
    }

    public Class<IDomainObject> getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class<IDomainObject> entityClass) {
        this.entityClass = entityClass;
    }

    public List<RestrictionDescription> getRestrictions() {
        return restrictions;
    }

    public void setRestrictions( List<RestrictionDescription> restrictions) {
        this.restrictions = restrictions;
    }
}
