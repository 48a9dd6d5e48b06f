package com.dradenor.suite.kernel.hibernate.datasource.projection;

import java.util.List;

/**
 * This interface is to identify data source columns which needs some post processing after loading
 * the original content. The replacements can be prepared all at once for all involved IDs of the data set.
 *
 */
public interface IReplaceableDataSourceColumn
{
    /**
     * Called once with all row ids before replace, so replacements can be loaded in bulk.
     */
    public void prepare(List<Long> elementIds);

    /**
     * Returns the value to show for the given object instead of the loaded one.
     */
    public Object replace(Long objectId, Object value);
}
