package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

/**
 * The identifier matches each constant's declaration order from 0 to 14. Keep it unchanged when
 * reordering, since it is exposed independently of ordinal().
 */
public enum Condition {
	
	/**
	 * The EQUALS.
	 */
	EQUALS (0),
	
	/**
	 * The NOT_EQUALS.
	 */
	NOT_EQUALS (1),
	
	/**
	 * The BEGINS_WITH.
	 */
	BEGINS_WITH (2),
	
	/**
	 * The CONTAINS.
	 */
	CONTAINS (3),
	
	/**
	 * The ENDS_WITH.
	 */
	ENDS_WITH (4),
	
	/**
	 * The GREATER_THAN.
	 */
	GREATER_THAN (5),
	
	/**
	 * The LESS_THAN.
	 */
	LESS_THAN (6),
	
	/**
	 * The SOUNDS_LIKE.
	 */
	SOUNDS_LIKE (7),
	
	/**
	 * The IS_EMPTY.
	 */
	IS_EMPTY (8),
	
	/**
	 * The IS_NOT_EMPTY.
	 */
	IS_NOT_EMPTY (9),
	
	/**
	 * The BETWEEN.
	 */
	BETWEEN (10),
	
	/**
	 * The OR.
	 */
	OR (11),
	
	/**
	 * The IS_NULL.
	 */
	IS_NULL (12),
	
	/**
	 * The IS_NOT_NULL.
	 */
	IS_NOT_NULL (13),
	
	/**
	 * The TYPE_IS.
	 */
	TYPE_IS (14);
	
	/**
	 * The Constant DEFAULT.
	 */
	public static final Condition DEFAULT = EQUALS;
	
	/**
	 * The identifier.
	 */
	private int identifier;
	
	/**
	 * Instantiates a new condition.
	 *
	 * @param identifier the identifier
	 */
	private Condition(int identifier) {
		this.identifier = identifier;
	}
	
	/**
	 * Gets the identifier.
	 *
	 * @return the identifier
	 */
	public int getIdentifier() {
		return identifier;
	}
}
