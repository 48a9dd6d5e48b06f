package com.dradenor.suite.datasource.filter;

/**
 * Declares the conditions available for filtering.
 *
 */
public enum Condition {
    /**
     * Identifiers follow declaration order from 0 to 16; keep them unique and unchanged, because
     * callers may store them instead of the constant name.
     */
    EQUALS(0),

    NOT_EQUALS(1),

    BEGINS_WITH(2),

    CONTAINS(3),

    ENDS_WITH(4),

    GREATER_THAN(5),

    LESS_THAN(6),

    SOUNDS_LIKE(7),

    IS_EMPTY(8),

    IS_NOT_EMPTY(9),

    /**
     * BETWEEN needs a second value, as offered by IRangePropertyDataSourceFilter.
     */
    BETWEEN(10),

    OR(11),

    IS_NULL(12),

    IS_NOT_NULL(13),

    TYPE_IS(14),

   /**
    * New constants go at the end with the next free identifier, here 17, so existing numbers keep
    * their meaning.
    */
   EQUALS_OR_GREATER_THAN(15),
   
   EQUALS_OR_LESS_THAN(16);
   
    /**
     * The default condition for a filter.
     */
    public static final Condition DEFAULT = EQUALS;

    /**
     * Set once in the constructor; nothing in this enum checks that it is unique.
     */
    private int identifier;

    /**
     * Initializes a new <code>Condition</code> instance.
     *
     * @param identifier
     *          The identifier of the condition (must be unique
     *          across all conditions).
     */
    Condition(final int identifier) {
        this.identifier = identifier;
    }

    /**
     * Provides the unique identifier of the {@link Condition}.
     *
     * @return Returns the unique identifier of condition.
     */
    public int getIdentifier() {
        return identifier;
    }
    
    /**
     * Defines the numeric filter with a list of allowed conditions.
     */
    public final static Condition[] NUMERIC_FILTER_CONDITIONS = new Condition[] { Condition.GREATER_THAN, Condition.LESS_THAN,
            Condition.EQUALS, Condition.NOT_EQUALS };
    
    /**
     * Defines the string filter with a list of allowed conditions.
     */
    public final static Condition[] STRING_FILTER_CONDITIONS = new Condition[] { Condition.BEGINS_WITH, Condition.CONTAINS,
            Condition.EQUALS, Condition.NOT_EQUALS };
    
    /**
     * Defines the enum filter with a list of allowed conditions.
     */
    public final static Condition[] ENUM_FILTER_CONDITIONS = new Condition[] { Condition.EQUALS, Condition.NOT_EQUALS };
    
}
