package com.dradenor.suite.datasource;

import java.io.Serializable;
import java.util.List;

/**
 * Object records keyed for lookup, with visible and operation-only property lists.
 */
public interface IObjectData extends Serializable {

    IObjectRecord getRecord(Object key);

    /**
     * this method returns column names that can be visible.
     *
     * @return column ids of visible columns.
     *         todo may be this method isn't necessary since IObjectRecord already knows about all about cells
     */
    String[] getAvailableProperties();

    /**
     * this method preserves properties that can be used for operations, not for visualisation
     */
    String[] getExtraProperties();

    /**
     * Top-level records; children come from each record.
     */
    List<IObjectRecord> getRecords();
}
