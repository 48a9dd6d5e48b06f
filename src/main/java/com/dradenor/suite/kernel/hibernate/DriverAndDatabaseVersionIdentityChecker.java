/*
 * Checks at subsystem start that the JDBC driver fits the database: initialize takes the driver's
 * major.minor number from connection metadata and the database banner from a dialect-specific
 * query, and only logs a warning when the banner does not contain that number. Each lookup opens
 * its own connection from the injected data source and closes it afterwards. Results are kept in
 * instance fields after the first successful lookup, so later calls do not touch the database
 * again.
 */
package com.dradenor.suite.kernel.hibernate;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Checks that the jdbc driver version matches the database version and warns if not.
 */
public class DriverAndDatabaseVersionIdentityChecker implements ISubsystemInitializer {
    
    @Autowired
    @Qualifier("dataSource")
    private DataSource dataSource;
    
    @Autowired
    private DomainObjectUtil domainObjectUtil;
    
    private final static Logger logger = Log.getLogger( DriverAndDatabaseVersionIdentityChecker.class );
    /**
     * These caches stay null until a lookup succeeds; a failed lookup leaves them null, so the
     * next call queries again.
     */
    private String driverVersion = null;
    private String driverVersionForCheck = null;
    private String databaseVersion = null;
    
    @Override
    public void initialize() throws Exception {
        String driverVersion = getDriverVersionForCheck();
        String databaseVersion = getDatabaseVersion();
        if (driverVersion == null || databaseVersion == null || !databaseVersion.contains(driverVersion)) {
            logger.warn(String.format("Inappropriate jdbc driver version %s for %s", driverVersion, databaseVersion));
        }
    }
    
    public String getDatabaseVersion() {
        
        if (databaseVersion != null) {
            return databaseVersion;
        }
        
        try {
            JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
            String sql = null;
            // The dialect checks are not exclusive: if several flags are true, the later
            // assignment wins (H2 over DB2 over Oracle), and if none is true sql stays null.
            if (domainObjectUtil.isOracleDialect()) {
                sql = "SELECT BANNER FROM V$VERSION WHERE BANNER LIKE '%Oracle%'";
            }
            if (domainObjectUtil.isDB2Dialect()) {
                sql = "SELECT SERVICE_LEVEL CONCAT ', fixpack ' CONCAT FIXPACK_NUM FROM SYSIBMADM.ENV_INST_INFO";
            }
            if (domainObjectUtil.isH2Dialect()) {
                sql = "select CONCAT('H2 DATABASE ', select value from information_schema.settings where name = 'info.VERSION')";
            }
            // Only the first row is used; an empty result makes get(0) throw, which, like any
            // query failure, is caught below, logged and turned into null.
            databaseVersion = jdbcTemplate.queryForList(sql, String.class).get(0);
            return databaseVersion;
        } catch (Exception e) {
            logger.error("Can not get database version", e);
            return null;
        }
    }
    
    public String getDriverVersion() {
        
        if (driverVersion != null) {
            return driverVersion;
        }
        
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            DatabaseMetaData metaData = connection.getMetaData();
            driverVersion = String.format("%s %s", metaData.getDriverName(), metaData.getDriverVersion());
            return driverVersion;
        } catch (SQLException e) {
            logger.error("Can not get connection to database or connection is closed", e);
            return null;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    logger.error("Error closing connection", e);
                }
            }
        }
    }
    
    /**
     * Unlike the two public getters, a failure here throws InfrastructureException and so aborts
     * initialize; a failing close in finally also throws and replaces the value.
     */
    private String getDriverVersionForCheck() {
        
        if (driverVersionForCheck != null) {
            return driverVersionForCheck;
        }
        
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            DatabaseMetaData metaData = connection.getMetaData();
            // Only major and minor numbers are kept, e.g. 11 and 2 give "11.2", the text
            // initialize searches for in the database banner.
            driverVersionForCheck = String.format("%d.%d", metaData.getDriverMajorVersion(), metaData.getDriverMinorVersion());
            return driverVersionForCheck;
        } catch (SQLException e) {
            throw new InfrastructureException("Can not get connection to database or connection is closed", e);
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    throw new InfrastructureException("Error closing connection", e);
                }
            }
        }
    }
    
}
