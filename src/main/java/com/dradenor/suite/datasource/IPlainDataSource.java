package com.dradenor.suite.datasource;

import com.dradenor.suite.datasource.exception.DataSourceException;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;

import java.io.Serializable;
import java.util.List;

/**
 * Flat paged source; configure columns, filter and order before calling select.
 */
public interface IPlainDataSource extends Serializable {

    /**
     * Returns rows starting at offset, at most limit of them.
     */
    List<IRow> select(int offset, int limit) throws DataSourceException;

    void setColumns(List<? extends IDataSourceColumn> columns);
    /**
     * Set filtering conditions, if some of them not simple works great, but complex, like subselects or non-trivial expression may repeat ... functionality.
     *
     * @param filters  filter conditions, works on AND concatenation
     */
    void setFilter(List<? extends IDataSourceFilter> filters);

    /**
     * Drops the filters set before.
     */
    void resetFilter();

    void setOrder(IDataSourceOrder order);

}
