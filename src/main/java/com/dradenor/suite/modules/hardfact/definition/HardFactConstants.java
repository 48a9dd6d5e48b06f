/*
 * Shared string and character constants for the hard-fact module: property keys, delimiters and a
 * time pattern. Each SCOPE_* path joins SCOPE, DELIMITER_PROPERTY and a field name, e.g. "scope" +
 * '.' + "validFrom" gives "scope.validFrom".
 */
package com.dradenor.suite.modules.hardfact.definition;

public final class HardFactConstants {
    
	public static final String SCOPE = "scope"; 
	
    public static final String HARD_FACT_TYPE = "hardFactType"; 

    public static final String HARD_FACT_VALUES = "hardFactValues"; 


	public static final String DELIMITER_COLUMN = "#"; 
	
    public static final char DELIMITER_PROPERTY = '.';
    
    public static final String DELIMITER_VALUE_COLUMN = ";"; 

    public static final String SCOPE_ORGANISATION_COLLECTION = "scope.organisationCollection";

    public static final String SCOPE_CATEGORY_COLLECTION = "scope.categoryCollection";
    
    public static final String SCOPE_REGION_COLLECTION = "scope.regionCollection";

    public static final String SCOPE_SUPPLIER_COLLECTION = "scope.supplierCollection";
    
    public static final String SCOPE_VALID_FROM = "scope.validFrom";

    public static final String SCOPE_VALID_TO = "scope.validTo";
    
    /**
     * Starts with a space, so it can follow a date pattern directly when the two are concatenated.
     */
    public static final String TIME_MASK = " HH:mm:ss.SSS"; 

}
