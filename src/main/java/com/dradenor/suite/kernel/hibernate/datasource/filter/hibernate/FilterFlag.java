/*
 * Maps flag strings, matched without regard to case, to rollup values. FilterFlagUtils reads the
 * mapped value back as a Rollup.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Rollup;

public enum FilterFlag {

	ROLLUP_THIS("This", Rollup.This),
	ROLLUP_THIS_AND_TREE("ThisAndTree", Rollup.ThisAndTree),
	ROLLUP_CHILDREN("Children", Rollup.Children),
	ROLLUP_THIS_AND_CHILDREN("ThisAndChildren", Rollup.ThisAndChildren),
	ROLLUP_PARENTS("Parents", Rollup.Parents),
	ROLLUP_THIS_AND_PARENTS("ThisAndParents", Rollup.ThisAndParents)
	;

	private final String strValue;
	/**
	 * Declared as Object, so callers cast it, as FilterFlagUtils does to Rollup.
	 */
	private final Object mappedValue;

	private FilterFlag(String strValue, Object mappedValue) {
        this.strValue = strValue;
        this.mappedValue = mappedValue;
    }

    public String value() {
        return strValue;
    }

    public Object getMappedValue() {
    	return mappedValue;
    }

    /**
     * Example: "thisandtree" returns ROLLUP_THIS_AND_TREE. Null or an unknown string throws
     * IllegalArgumentException instead of returning null.
     */
    public static FilterFlag fromString(String value) {
        if (value != null) {
            for (FilterFlag v : FilterFlag.values()) {
                if (value.equalsIgnoreCase(v.strValue)) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("Enum FilterFlag does not contain '" + value + "' value");
    }

    /**
     * Lists all six constants, so every current flag counts as a rollup flag. A new constant
     * returns false unless it is added here.
     */
    public boolean isRollUpFlag() {
    	return this == ROLLUP_THIS
    			|| this == ROLLUP_THIS_AND_TREE
    			|| this == ROLLUP_CHILDREN
    			|| this == ROLLUP_THIS_AND_CHILDREN
    			|| this == ROLLUP_PARENTS
    			|| this == ROLLUP_THIS_AND_PARENTS;
    }
}
