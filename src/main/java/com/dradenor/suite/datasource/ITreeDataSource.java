package com.dradenor.suite.datasource;

import com.dradenor.suite.datasource.exception.DataSourceException;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;

import java.io.Serializable;
import java.util.List;

/**
 * Tree-shaped paged source, read either level by level or across all levels.
 */
public interface ITreeDataSource extends Serializable {

    /**
     * Returns the children of the given root, paged by offset and limit.
     */
    List<ITreeRowForOneLevel> selectOneLevel(ITreeRowForOneLevel rootForTree,
                                             int offset, int limit) throws DataSourceException;

    List<ITreeRowForAllLevels> find(int offset, int limit) throws DataSourceException;

    /**
     * Configure columns, extra columns, filter and order before selecting.
     */
    void setColumns(List<? extends IDataSourceColumn> columns);
    /**
     * Set extra columns, which will used to group by expressions and to get operationAllowed property value
     */
    void setExtraColumns(List<? extends IDataSourceColumn> extraColumns);

    /**
     * Set filtering conditions, if some of them not simple works great, but complex, like subselects or non-trivial expression may repeat ... functionality.
     *
     * @param filters  filter conditions, works on AND concatenation
     */
    void setFilter(List<? extends IDataSourceFilter> filters);

    void resetFilter();

    void setOrder(IDataSourceOrder order);

}
