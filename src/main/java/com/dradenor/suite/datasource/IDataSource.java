package com.dradenor.suite.datasource;

import com.dradenor.suite.datasource.exception.DataSourceException;

import java.util.List;

/**
 * Combined source supporting both plain and tree selection plus id lookups.
 */
public interface IDataSource extends IPlainDataSource, ITreeDataSource {
    int getRecordCount() throws DataSourceException;
    List getRecordIds() throws DataSourceException;
    /**
     * Return list of direct children (w/o relations, filter and ordering) for objects that corresponded to records passed in parameters
     * @param parents parents which will used to search children
     * @return list of all IDs which corresponded to all children
     */
	List getRecordIdsByParent(ITreeRowForOneLevel parents) throws DataSourceException;

	// Для заданного предка возвращает всех потомков. Если одного уровня, то те, чьим предком является заданный,
	// если всех уровней, то все,кто образует подерво с краней вершиной в заданной
    List getAllChildren(ITreeRowForOneLevel ownerRow, Integer levelsDepth) throws DataSourceException;
    /**
     * Return list of filtered children (w relations, w/o filter and w/o ordering) for objects that corresponded to records passed in parameters
     * @param parent parent of children entities
     * @return list of all IDs which corresponded to all children
     */
	List getRecordIdsByParentIncludingFullHierarchy(ITreeRowForOneLevel parent) throws DataSourceException;
}
