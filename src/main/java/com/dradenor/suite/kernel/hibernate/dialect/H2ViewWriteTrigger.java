/*
 * H2 creates one instance per trigger and calls init once, where the table name is derived from
 * the view's and the table's columns are read in order from the JDBC metadata. Each fire then
 * builds and runs one statement on the given connection, picked by which row is null: no old row
 * means insert, no new row means delete, both mean update.
 */
package com.dradenor.suite.kernel.hibernate.dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.h2.api.Trigger;

/**
 * H2 views cannot be written: an entity mapped to a view "X_VIEW" of its table "X" (the view's
 * columns are the table's, in order, and then those the database computes) is written through
 * this INSTEAD OF trigger, which inserts, updates (by ID) and deletes the row of the table.
 */
public class H2ViewWriteTrigger implements Trigger {

    private String table;
    private final List<String> columns = new ArrayList<String>();

    @Override
    public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type) throws SQLException {
        // "ORDERS_VIEW" becomes "ORDERS"; a name without the suffix is kept as is.
        table = StringUtils.removeEnd(tableName, "_VIEW");
        // JDBC returns the columns ordered by ORDINAL_POSITION, which is what lets them be paired
        // with the leading values of the view row.
        ResultSet rs = conn.getMetaData().getColumns(null, schemaName, table, null);
        while (rs.next()) {
            columns.add(rs.getString("COLUMN_NAME"));
        }
        rs.close();
    }

    @Override
    public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
        String sql;
        if (oldRow == null) {
            sql = "insert into " + table + " (" + StringUtils.join(columns, ", ") + ") values ("
                    + StringUtils.join(Collections.nCopies(columns.size(), "?"), ", ") + ")";
        } else if (newRow == null) {
            sql = "delete from " + table + " where ID = ?";
        } else {
            // With columns ID and NAME this gives "update X set ID = ?, NAME = ? where ID = ?".
            sql = "update " + table + " set " + StringUtils.join(columns, " = ?, ") + " = ? where ID = ?";
        }
        PreparedStatement statement = conn.prepareStatement(sql);
        // After the new-row loop i equals the column count, so the ID parameter is number
        // columns.size() + 1 for update and number 1 for delete.
        int i = 0;
        if (newRow != null) {
            for (; i < columns.size(); i++) {
                // Only the first columns.size() values of the view row are used; computed view
                // columns after them are ignored.
                statement.setObject(i + 1, newRow[i]);
            }
        }
        if (oldRow != null) {
            // The old ID selects the row, so an update may change the ID itself; the table must
            // have a column named exactly "ID", or indexOf returns -1 and the array access throws.
            statement.setObject(i + 1, oldRow[columns.indexOf("ID")]);
        }
        statement.executeUpdate();
        statement.close();
    }

    @Override
    public void close() {
    }

    @Override
    public void remove() {
    }
}
