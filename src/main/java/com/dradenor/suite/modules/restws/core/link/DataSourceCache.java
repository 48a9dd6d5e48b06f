package com.dradenor.suite.modules.restws.core.link;

import com.dradenor.suite.datasource.IRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

/***************************************************************************************************************************
 * Utility class that uses to cache query result: rows, field names and other for links generation
 ***************************************************************************************************************************/
public class DataSourceCache {

    /**
     * No null check is done; getRows returns null until setRows is called.
     */
    private List<IRow> rows;
    private Map<String, List<String>> dtoFieldNameValues;

    public List<IRow> getRows() {
        return rows;
    }

    public void setRows(List<IRow> rows) {
        this.rows = rows;
    }

    /***************************************************************************************************************************
     * Returns TRUE if field values for given field name are cached
     * @param fieldName Field name whose field values we check
     * @return TRUE if field values for given field name are cached
     **************************************************************************************************************************/
    public boolean isDataPresentForField(String fieldName) {
        // A null or empty map means nothing is cached, so the answer is false.
        if (MapUtils.isNotEmpty(dtoFieldNameValues)) {
            // containsKey is true even if the cached value for that key is null.
            return dtoFieldNameValues.containsKey(fieldName);
        }
        return false;
    }

    /***************************************************************************************************************************
     * Get field values for given field name
     * @param fieldName Field name whose field values we check
     * @return Field values for given field name
     **************************************************************************************************************************/
    public List<String> getDataForField(String fieldName) {
        // If the cache is empty this returns a new empty list. If the cache is non-empty but has
        // no entry for this field, it returns null. Callers should check isDataPresentForField
        // first.
        if(MapUtils.isNotEmpty(dtoFieldNameValues)) {
            return dtoFieldNameValues.get(fieldName);
        }
        return new ArrayList<String>();
    }

    /***************************************************************************************************************************
     * Adds field values for given field to cache
     * @param fieldName Field name whose field values we check
     * @param fieldValues Field values for given field name
     ***************************************************************************************************************************/
    public void addFieldValues(String fieldName, List<String> fieldValues) {
        // The map is created lazily on the first add.
        if (dtoFieldNameValues == null) {
            dtoFieldNameValues = new HashMap<String, List<String>>();
        }
        // A later add for the same field replaces the earlier values. The list is stored as given,
        // not copied.
        dtoFieldNameValues.put(fieldName, fieldValues);
    }
}
