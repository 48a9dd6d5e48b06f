/*
 * Picks the byte-length validation strategy for the current database dialect.
 * getValidatingStrategy bundles min, max and the NChar flag, then returns an Oracle strategy fed
 * with the database's character sets, or a simple strategy for any other dialect. The Oracle
 * character sets are read once with a single SQL query through the JdbcTemplate. They are kept in
 * a field for the life of this factory, together with a flag read from application configuration.
 */
package com.dradenor.suite.kernel.validation.constrants.impl;

import com.dradenor.suite.common.config.ApplicationConfigurationProperties;
import com.dradenor.suite.common.config.ConfigKeyNotExist;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.validation.constrants.ILengthInBytesValidatingStrategy;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class LengthInBytesValidatingStrategyFactory {

    @Autowired
    private DomainObjectUtil domainObjectUtil;

    @Autowired
    JdbcTemplate jdbcTemplate;

    private OracleLengthInBytesValidatingStrategy.OracleDbParameters oracleDbParameters = null;

    /**
     * Builds a new strategy on every call; only the Oracle parameters are reused.
     */
    public ILengthInBytesValidatingStrategy getValidatingStrategy(int min, int max, boolean isNChar) {
        LengthInBytesValidatingParameters validatingParameters = new LengthInBytesValidatingParameters(min, max, isNChar);
        DBVendor dbVendor = resolveDbVendor();
        switch (dbVendor) {
            case ORACLE: return new OracleLengthInBytesValidatingStrategy(validatingParameters, getOracleDbParameters());
            default: return new SimpleLengthInBytesValidatingStrategy(validatingParameters);
        }
    }

    private OracleLengthInBytesValidatingStrategy.OracleDbParameters getOracleDbParameters() {
        // Null means not loaded yet; after the first load the cached object is returned and the
        // database is not queried again.
        if(oracleDbParameters == null) {
            String nlsInfofSql= "select\n" +
                "(SELECT value FROM NLS_DATABASE_PARAMETERS where parameter='NLS_CHARACTERSET') as NLS_CHARACTERSET,\n" +
                "(SELECT value FROM NLS_DATABASE_PARAMETERS where parameter='NLS_NCHAR_CHARACTERSET') as NLS_NCHAR_CHARACTERSET\n" +
                "from dual";

            // The query returns one row with two columns, one per NLS parameter, each filled by a
            // scalar subquery against the single-row dual table.
            Map<String, Object> result = jdbcTemplate.queryForMap(nlsInfofSql);

            //set default parameters
            String nls_characterset=(String) result.get("NLS_CHARACTERSET");
            // An empty or missing value falls back to the fixed character set name here, and the
            // national character set below does the same with its own default.
            nls_characterset=StringUtils.isEmpty(nls_characterset)? "WE8ISO8859P15": nls_characterset;

            String nls_nchar_characterset=(String) result.get("NLS_NCHAR_CHARACTERSET");
            nls_nchar_characterset=StringUtils.isEmpty(nls_nchar_characterset)?"AL16UTF16": nls_nchar_characterset;

            Boolean defaultNCharFlag=null;
            try {
                defaultNCharFlag=ApplicationConfigurationProperties.getInstance().getBoolean("oracle.jdbc.defaultNChar");
            }catch (ConfigKeyNotExist configKeyNotExist) {
                defaultNCharFlag=false;
            }
            this.oracleDbParameters = new OracleLengthInBytesValidatingStrategy.OracleDbParameters(nls_characterset,
                nls_nchar_characterset, defaultNCharFlag);
        }
        return this.oracleDbParameters;
    }

    private DBVendor resolveDbVendor() {
        // Any dialect other than Oracle maps to UNKNOWN, which gets the simple strategy.
        return domainObjectUtil.isOracleDialect()?DBVendor.ORACLE:DBVendor.UNKNOWN;
    }

    enum DBVendor {
        ORACLE, UNKNOWN;
    }
}
