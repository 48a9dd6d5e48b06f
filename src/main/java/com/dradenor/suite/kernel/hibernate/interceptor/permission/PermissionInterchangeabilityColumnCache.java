package com.dradenor.suite.kernel.hibernate.interceptor.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * Nice cache that helps to reduce comparison overhead for <i>permission check after load</i> optimisation purposes.
 *
 * Stores relations between column properties during comparison procedure in order to prevent further
 * recalculations for columns that had already been processed.
 *
 * Be carefull - scope / duration of cache's existence is not regulated here and depends on the desired result.
 *
 */
public class PermissionInterchangeabilityColumnCache {

    /**
     * Actual store map: column property -> map of column properties to their compare result with the key column.
     */
    private Map<String, Map<String, Boolean>> columnIndexesMap = new HashMap<String, Map<String, Boolean>>();

    /**
     * Getter method for columnIndexesMap
     *
     * @return map of column properties to compare results
     */
    public Map<String, Map<String, Boolean>> getColumnIndexesMap() {
        // Returns the live map, so callers can read and change the cache directly.
        return columnIndexesMap;
    }

    /**
     * Fills columnIndexesMap in the double way.
     *
     * @param firstColumnProperty         to be used as key
     * @param secondColumnProperty        to be used as key
     * @param compareResult result of the comparison of both columns
     */
    public void fillColumnIndexesMap(final String firstColumnProperty, final String secondColumnProperty, final Boolean compareResult) {
        fillColumnIndexes(firstColumnProperty, secondColumnProperty, compareResult);
        fillColumnIndexes(secondColumnProperty, firstColumnProperty, compareResult);
    }

    /**
     * Encapsulates real filling process.
     *
     * @param firstColumnProperty         to be used as key
     * @param secondColumnProperty        to be used as key
     * @param compareResult result of the comparison of both columns
     */
    private void fillColumnIndexes(final String firstColumnProperty, final String secondColumnProperty, final Boolean compareResult) {
        // A later result for the same pair overwrites the earlier one.
        if (columnIndexesMap.containsKey(firstColumnProperty)) {
            columnIndexesMap.get(firstColumnProperty).put(secondColumnProperty, compareResult);
        } else {
            final Map<String, Boolean> columnToCompareResultMap = new HashMap<String, Boolean>();
            columnToCompareResultMap.put(secondColumnProperty, compareResult);
            columnIndexesMap.put(firstColumnProperty, columnToCompareResultMap);
        }
    }


}
