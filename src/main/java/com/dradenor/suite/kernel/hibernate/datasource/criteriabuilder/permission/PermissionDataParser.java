/*
 * Merges original query rows with permission rows. Each original row is matched to the permission
 * row with the same id, and each value is kept when its mapped permission flag is nonzero, or
 * replaced by a fixed marker string otherwise. The context supplying the id index and column
 * mapping must be set before parsing.
 */
package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

class PermissionDataParser {
    private static final String NO_PERMISSIONS_TO_VIEW_VALUE_DATA_MARKER = "NO_PERMISSIONS_TO_VIEW";

    PermissionDataParser() {}

    void setPermissionDataParserContext(final PermissionDataParserContext permissionDataParserContext) {
        this.permissionDataParserContext = permissionDataParserContext;
    }

    int getIdColumnIndex() {
        return this.permissionDataParserContext.getIdColumnIndex();
    }

    /**
     * Original rows without a matching permission row are dropped, so the result can be shorter
     * than data, and flags must be Numbers. Example: with id index 0, mappings 0→1 and 1→2, and
     * permission row [7, 1, 0], the original row [7, x] becomes [7, marker].
     */
    List<Object[]> parseData(final List<Object[]> data, final List<Object[]> permissionData) {
        Preconditions.checkState(permissionDataParserContext != null);

        List<Object[]> result = new ArrayList<Object[]>();

        for (int j = 0; j < data.size(); j++) {
            final Object[] originalRecord = data.get(j);

            Object[] permissionRecord = getPermissionRecord(permissionData, j, ((Long)originalRecord[permissionDataParserContext.getIdColumnIndex()]));

            if (permissionRecord != null) {
                Object[] parsedRecord = new Object[originalRecord.length];

                for (int i = 0; i < originalRecord.length; i++) {
                    int permissionColumnIndex = permissionDataParserContext.getPermissionColumnMapping(i);
                    final boolean permitted = ((Number) permissionRecord[permissionColumnIndex]).longValue() != 0;
                    parsedRecord[i] = permitted ? originalRecord[i] : NO_PERMISSIONS_TO_VIEW_VALUE_DATA_MARKER;
                }

                result.add(parsedRecord);
            }
        }

        return result;
    }

    /**
     * Tries the row at the same index first and falls back to a linear scan; position 0 of each
     * permission row holds the id, compared with equals, so a Long id matches only a Long.
     */
    private Object[] getPermissionRecord(final List<Object[]> permissionData, final int expectedRecordIndex, final Long id) {
        if (expectedRecordIndex < permissionData.size()) {
            Object[] permissionRecord = permissionData.get(expectedRecordIndex);

            if (permissionRecord[0].equals(id)) {
                return permissionRecord;
            }
        }

        for (Object[] curPermissionRecord : permissionData) {
            if (curPermissionRecord[0].equals(id)) {
                return curPermissionRecord;
            }
        }

        return null;
    }

    private PermissionDataParserContext permissionDataParserContext;
}
