package com.dradenor.suite.kernel.hibernate.datasource.projection;

/**
 * This interface is to identify data source columns which needs some post processing after loading
 * the original content. The replacements can be prepared all at once for all involved IDs of the data set.
 *
 */
public interface IReplaceableDataSourceColumn
{
    /**
     * Called once before replace, while the ids of all rows are staged in TEMP_TRANSACTIONAL_ID, so
     * replacements can be loaded in bulk.
     */
    public void prepare();

    /**
     * Returns the value to show for the given object instead of the loaded one.
     */
    public Object replace(Long objectId, Object value);
}
