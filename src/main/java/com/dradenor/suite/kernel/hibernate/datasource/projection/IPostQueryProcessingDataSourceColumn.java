package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * This interface is to identify {@link IDataSourceColumn} which needs some post - processing after the main data
 * query.
 */
@Deprecated
public interface IPostQueryProcessingDataSourceColumn extends IDataSourceColumn
{

	/**
	 * Turns the referenced object into its display string after the main query.
	 */
	public String parseObject(IdClassPair pair);

}
