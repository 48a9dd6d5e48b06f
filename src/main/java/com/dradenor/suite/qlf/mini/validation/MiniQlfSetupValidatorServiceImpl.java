/*
 * Checks, before installation, that the requested mode in the configuration properties is a
 * permitted change from the mode stored in an existing database. validateMode builds an Oracle or
 * DB2 JDBC URL from the properties, loads the driver and connects. It treats a schema holding a
 * SCRIPT table as an existing installation and reads the stored mode from SYSTEM_PROPERTIES. It
 * throws MiniQlfSetupValidationException for a missing mode key, a driver that cannot load, SQL
 * errors, or a move from full to mini mode. Progress goes to standard output and errors to
 * standard error, and every JDBC object is closed in finally blocks.
 */
package com.dradenor.suite.qlf.mini.validation;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class MiniQlfSetupValidatorServiceImpl {

    /**
     * Same key text as MiniQlfStateUtil.MINI_QLF_ENABLED_PROPERTY_KEY, so this reads the row that
     * the start lifecycle decorator writes.
     */
    public static final String QLF_MINI_ENABLED_KEY = "mini.qlf.enabled";

    private static final String SQL_GET_OLD_MODE = "select PROPERTY_VALUE from SYSTEM_PROPERTIES where PROPERTY_KEY = ?";

    /**
     * A SCRIPT table among the connecting user's tables is taken to mean the schema already holds
     * an installation.
     */
    private static final String SQL_IF_CLEAN_ORACLE = "select count(*) from user_tables where upper(table_name) like upper('SCRIPT')";

    /**
     * Limited to the current schema, which the SET SCHEMA statement in validateMode selects before
     * this query runs.
     */
    private static final String SQL_IF_CLEAN_DB2 = "select count(*) from syscat.tables where upper(tabschema) like upper(current_schema) "
            + "and upper(tabname) like upper('SCRIPT')";

    /**
     * @param props initialized configuration properties.
     * @param password password of the database user.
     * @throws MiniQlfSetupValidationException if there will be validation errors.
     */
    public void validateMode(final Properties props, final String password) throws MiniQlfSetupValidationException {

        // Only a missing key is rejected; any present value other than "true" in any case, such as
        // "yes", parses as false, meaning full mode.
        final String requestedQlfModeStr = props.getProperty("mini.qlf.enabled");
        if (requestedQlfModeStr == null) {
            throw new MiniQlfSetupValidationException(
                    "Unable to verify SLM installation because invalid usage. Properties file lacks the mandatory configuration option: mini.qlf.enabled");
        }
        boolean requestedMiniQlfMode = Boolean.parseBoolean(requestedQlfModeStr);

        final String selectDatabase = props.getProperty("select.database");

        String driverFileName = null;
        String driverClass = null;
        String url = null;
        String user = null;
        String schema = null;

        // Any other select.database value, including a missing one, takes the DB2 branch.
        boolean oracleMode = "ORACLE".equalsIgnoreCase(selectDatabase);
        if (oracleMode) {
            driverFileName = "ojdbc6.jar";
            schema = null;
            user = props.getProperty("oracle.database.user");
            final String oraHost = props.getProperty("oracle.database.host");
            final String oraPort = props.getProperty("oracle.database.port");
            final String oraSid = props.getProperty("oracle.database.sid");
            driverClass = "oracle.jdbc.driver.OracleDriver";
            // Example: host db1, port 1521 and sid ORCL give jdbc:oracle:thin:@//db1:1521/ORCL; a
            // missing property is appended as the text "null".
            url = new StringBuilder().append("jdbc:oracle:thin:@//").append(oraHost).append(":").append(oraPort).append("/").append(oraSid).toString();
        } else {
            driverFileName = "db2jcc.jar";
            user = props.getProperty("db2.database.username");
            schema = props.getProperty("db2.database.schema");
            final String db2Host = props.getProperty("db2.database.ip");
            final String db2Port = props.getProperty("db2.database.port");
            final String db2Sid = props.getProperty("db2.database.sid");
            driverClass = "com.ibm.db2.jcc.DB2Driver";
            url = new StringBuilder().append("jdbc:db2://").append(db2Host).append(":").append(db2Port).append("/").append(db2Sid).toString();
        }

        // Class.forName registers the driver with DriverManager, which must happen before
        // getConnection can find it.
        loadDrivers(driverClass);

        final Properties connectionProps = new Properties();
        connectionProps.put("user", user);
        connectionProps.put("password", password);
        // The schema option is passed only on DB2, where it is also applied by the SET SCHEMA
        // below.
        if (!oracleMode) {
            connectionProps.put("schema", schema);
        }

        Connection con = null;
        PreparedStatement stmt = null;

        try {
            con = DriverManager.getConnection(url, connectionProps);
            System.out.println(new StringBuilder().append("Connected to db: ").append(url).toString());
            if (!oracleMode) {
                System.out.println(new StringBuilder().append("Switching to schema: ").append(schema).toString());
                // This statement is the only one held in stmt here, so the finally block closes it
                // only on the DB2 path.
                stmt = con.prepareStatement(new StringBuilder().append("SET SCHEMA ").append(schema).toString());
                stmt.execute();
            }

            boolean schemaNotEmpty = checkIfDbSchemaNotEmpty(con, oracleMode);
            System.out.println(new StringBuilder().append("db state: ").append(schemaNotEmpty ? "upgrade" : "fresh installation").toString());

            // On a fresh schema the stored mode is not read, and the finally block still closes
            // the connection.
            if (!schemaNotEmpty) {
                // means clean installation - any mode is possible
                System.out.println("for fresh installation on new db any mode full QLF or mini QLF are allowed");
                return;
            }

            Boolean currentMiniQlfState = getCurrentMiniQlfState(con, oracleMode);
            System.out.println(
                    String.format("analyzing requested mode: %s and current mode %s for %s db",
                            requestedMiniQlfMode,
                            currentMiniQlfState == null ? "no data" : currentMiniQlfState,
                            schemaNotEmpty ? "existing" : "fresh"));

            // Null covers both a missing SYSTEM_PROPERTIES table and a missing mode row.
            if (currentMiniQlfState == null) {
                // means it's no data about qlf mode used on db.
                System.out.println(
                        "because no records about previous qlf installation on db with existing data - assume that it as existing full QLF mode");
                currentMiniQlfState = false;
            }

            // At most one of the three checks matches: stored and requested equal means no change,
            // mini to full is allowed, and full to mini throws; the comparison unboxes
            // currentMiniQlfState, which is non-null by now.
            if (currentMiniQlfState == requestedMiniQlfMode) {
                // means no qlf changes are detected => nothing to do
                System.out.println("no changes in QLF  configuration are detected");
            }

            if (currentMiniQlfState && !requestedMiniQlfMode) {
                // means upgrade from mini qlf to full qlf mode
                System.out.println("upgrade from mini QLF to full QLF is possible");
            }

            if (!currentMiniQlfState && requestedMiniQlfMode) {
                // means downgrade from full qlf to mini qlf => blocked
                System.err.println("downgrade from full QLF to mini QLF is not possible");
                throw new MiniQlfSetupValidationException(
                        "SLM installation cannot proceed. Invalid configuration found: is impossible to downgrade SLM from full QLF to mini QLF");
            }

        } catch (SQLException e) {
            // Mode exceptions are not SQLExceptions, so they pass through unchanged; only
            // connection and query errors are wrapped here, and a missing table has already become
            // null.
            System.err.println(e.getMessage());
            throw new MiniQlfSetupValidationException(
                    new StringBuilder().append("SLM installation cannot proceed. Unable to read current qlf installation state: ").append(e.getMessage()).toString(),
                    e);
        } finally {
            // Runs on return and on throw; a null statement or connection is skipped.
            closeQuietly(stmt); // Close resources
            closeQuietly(con);
        }
    }

    /**
     * Returns null when the table or the row is missing, otherwise the parsed stored value.
     */
    private Boolean getCurrentMiniQlfState(Connection con, boolean oracleMode) throws SQLException {
        System.out.println("Probing current application state");
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {

            try {
                // The inner try covers only prepare and execute, so the vendor error code can
                // single out a missing table while every other SQL error is rethrown.
                stmt = con.prepareStatement(SQL_GET_OLD_MODE);
                stmt.setString(1, QLF_MINI_ENABLED_KEY);
                rs = stmt.executeQuery();
            } catch (SQLException e) {
                if ((oracleMode && e.getErrorCode() == 942) || (!oracleMode && e.getErrorCode() == -204)) {
                    // TABLE NOT EXISTS on oracle: ORA-00942: table or view does not exist.
                    // TABLE NOT EXISTS on db2: SQL0204N "<schema>.SYSTEM_PROPERTIES" is an undefined name. SQLSTATE=42704
                    // code=-204
                    return null;
                } else {
                    throw e;
                }
            }

            // Only the first row is read.
            if (!rs.next()) {
                // No result found - no data about the current mode.
                return null;
            }

            String currentQlfModeStr = rs.getString("PROPERTY_VALUE");
            return Boolean.parseBoolean(currentQlfModeStr);

        } finally {
            closeQuietly(rs); // Close resources
            closeQuietly(stmt);
        }
    }

    private boolean checkIfDbSchemaNotEmpty(Connection con, boolean oracleMode) throws SQLException {
        System.out.println("Probing db installation mode");
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // count(*) always yields exactly one row, so rs.next() is not checked.
            stmt = con.prepareStatement(oracleMode ? SQL_IF_CLEAN_ORACLE : SQL_IF_CLEAN_DB2);
            rs = stmt.executeQuery();
            rs.next();
            // Any count above zero counts as an existing installation.
            final boolean scriptTablesPresent = rs.getLong(1) > 0;
            // Closing again in finally is harmless, because JDBC close on a closed object does
            // nothing.
            rs.close();
            stmt.close();
            return scriptTablesPresent;
        } finally {
            closeQuietly(rs);
            closeQuietly(stmt);
        }
    }

    /**
     * Close errors are printed, not thrown, so closing cannot replace the exception or result
     * already on its way out.
     */
    private void closeQuietly(PreparedStatement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeQuietly(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeQuietly(Connection con) {
        if (con != null) {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps ClassNotFoundException, so a driver missing from the classpath surfaces as a
     * validation failure.
     */
    public void loadDrivers(String driverClass) throws MiniQlfSetupValidationException {

        try {
            Class.forName(driverClass);
        } catch (final ClassNotFoundException e) {
            throw new MiniQlfSetupValidationException(
                    new StringBuilder().append("Unable to verify SLM installation because failed to load the driver for db: ").append(e.getMessage()).toString(), e);
        }
    }
}
