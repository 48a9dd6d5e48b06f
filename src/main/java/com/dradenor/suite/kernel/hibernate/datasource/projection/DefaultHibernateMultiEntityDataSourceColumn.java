/*
 * Holds one column per entity name so a data source spanning several entities can get the column
 * that fits each entity. getColumn falls back to a new EmptyHibernateDataSourceColumn for unknown
 * names or null entries, so it never returns null. Direct projection is rejected; callers must
 * first pick the entity's column and project with that.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import java.util.Map;

import org.hibernate.criterion.Projection;

public class DefaultHibernateMultiEntityDataSourceColumn implements IHibernateMultiEntityDataSourceColumn {

    /**
     * A map of entity and column identifier containing columns suitable for
     * dataSource's multiple entities.
     */
    private Map<String, IHibernateDataSourceColumn> columnIdentifiers;

    public DefaultHibernateMultiEntityDataSourceColumn(final Map<String, IHibernateDataSourceColumn> columnIdentifiers) {
        // The caller's map is stored as passed, so changes the caller makes to it later show up in
        // lookups.
        this.columnIdentifiers = columnIdentifiers;
    }

    @Override
    public IHibernateDataSourceColumn getColumn(final String entityName) {
        final IHibernateDataSourceColumn column = columnIdentifiers.get(entityName);
        return column == null ? new EmptyHibernateDataSourceColumn() : column;
    }

    public Map<String, IHibernateDataSourceColumn> getColumnIdentifiers() {
        return columnIdentifiers;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
        // Projection only makes sense per entity, through getColumn.
        throw new UnsupportedException();
    }
    
}
