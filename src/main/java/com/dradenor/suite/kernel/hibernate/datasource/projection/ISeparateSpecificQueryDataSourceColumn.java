package com.dradenor.suite.kernel.hibernate.datasource.projection;

import java.util.Map;

/**
 * Separate query column whose values are loaded by the column itself (rather than from a simple
 * property path): for the rows' ids, staged in TEMP_TRANSACTIONAL_ID.
 */
public interface ISeparateSpecificQueryDataSourceColumn<D> extends ISeparateQueryDataSourceColumn<D>
{
    /** The values of the rows whose ids are staged in TEMP_TRANSACTIONAL_ID, by row id. */
    Map<Long, D> prepareSpecificMap();
}
