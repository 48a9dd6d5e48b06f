package com.dradenor.suite.modules.audit.newapproach;

/**
 * AUDIT_TABLE_SUFFIX is appended directly, so "Article" becomes "ArticleAUDIT".
 */
public interface Constants {

	/**
	 * Suffix for an audit table.
	 * It is appended to external audited table name (so it should be a valid symbol at the end of name).
	 */
	public static final String AUDIT_TABLE_SUFFIX = "AUDIT";
}
