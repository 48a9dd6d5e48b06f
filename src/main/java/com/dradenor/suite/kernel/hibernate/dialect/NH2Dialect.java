/*
 * Extends the stock H2 dialect so that HQL can call current_timestamp, which is mapped onto H2's
 * native function.
 */
package com.dradenor.suite.kernel.hibernate.dialect;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.function.NoArgSQLFunction;
import org.hibernate.type.StandardBasicTypes;

/**
 * Brings support for native H2 function CURRENT_TIMESTAMP
 */
public class NH2Dialect extends H2Dialect {

    public NH2Dialect() {
        super();
        
        // The false flag renders the SQL without parentheses, and the result is read as a
        // TIMESTAMP.
        registerFunction("current_timestamp", new NoArgSQLFunction("current timestamp", StandardBasicTypes.TIMESTAMP, false));
    }
    
}
