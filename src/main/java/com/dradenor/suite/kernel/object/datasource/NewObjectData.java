/*
 * Holds the records of an object tree, keyed by their domain object in insertion order, together
 * with a separate map of root records. getRecord finds any record that was added, while getRecords
 * returns only the root records when there are any and otherwise returns all records.
 */
package com.dradenor.suite.kernel.object.datasource;

import com.google.common.base.Preconditions;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewObjectData implements IObjectData {

    /**
     * Every added record, root or not, is kept here. A later record for an equal object replaces
     * the earlier one but keeps its position in the order.
     */
    private Map<Object, IObjectRecord> records =
            new LinkedHashMap<Object, IObjectRecord>();
    /**
     * Holds only records added through addRootRecord, and its emptiness decides what getRecords
     * returns.
     */
    private Map<Object, IObjectRecord> rootRecords =
            new LinkedHashMap<Object, IObjectRecord>();
    private String[] columns = {};

    public NewObjectData(final String[] columns) {
        super();
        Preconditions.checkNotNull(columns);
        this.columns = columns;
    }

    @Override
    public IObjectRecord getRecord(final Object object) {
        Preconditions.checkNotNull(object);
        return records.get(object);
    }

    @Override
    public String[] getAvailableProperties() {
        return columns;
    }

    @Override
    public List<IObjectRecord> getRecords() {
        // Returns copies, so callers cannot change the internal maps through the returned list.
        if (!rootRecords.isEmpty()) {
            return new ArrayList<IObjectRecord>(rootRecords.values());
        }
        return new ArrayList<IObjectRecord>(records.values());
    }

    public void addRecord(final IObjectRecord objectDataRecord) {
        Preconditions.checkNotNull(objectDataRecord);
        // A record whose object is null is dropped without notice and can never be looked up or
        // listed.
        if (objectDataRecord.getObject() != null) {
            records.put(objectDataRecord.getObject(), objectDataRecord);
        }
    }

    public void addRootRecord(final IObjectRecord objectDataRecord) {
        Preconditions.checkNotNull(objectDataRecord);
        if (objectDataRecord.getObject() != null) {
            // Root records also go into records, so getRecord finds them like any other record.
            records.put(objectDataRecord.getObject(), objectDataRecord);
            rootRecords.put(objectDataRecord.getObject(), objectDataRecord);
        }
    }

    @Override
    public String[] getExtraProperties() {
        // Callers get null here, not an empty array.
        return null;
    }

}
