// Stand-in for the Oracle JDBC thin driver (oracle.jdbc.driver.OracleDriver) and the Oracle database it reaches, which
// the Mini-QLF setup validator connects to: no Oracle server runs here, the program's database is H2 in Oracle mode. A
// URL jdbc:oracle:thin:@//host:port/sid reaches the H2 TCP server on host:port, database sid, as the given user with
// the given password; the connection sees Oracle's dictionary view USER_TABLES (the tables of the user's schema).
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {

    private static final Pattern THIN_URL = Pattern.compile("jdbc:oracle:thin:@//(.+):(\\d+)/(.+)");

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        final Matcher matcher = THIN_URL.matcher(url);
        if (!matcher.matches()) {
            return null;
        }
        final Connection connection = new org.h2.Driver().connect("jdbc:h2:tcp://" + matcher.group(1) + ":" + matcher.group(2) + "/"
                + matcher.group(3) + ";MODE=Oracle", info);
        final Statement statement = connection.createStatement();
        try {
            statement.execute("create view if not exists USER_TABLES as select TABLE_NAME from INFORMATION_SCHEMA.TABLES"
                    + " where TABLE_SCHEMA = SCHEMA() and TABLE_TYPE = 'TABLE'");
        } finally {
            statement.close();
        }
        return connection;
    }

    @Override
    public boolean acceptsURL(String url) {
        return THIN_URL.matcher(url).matches();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
