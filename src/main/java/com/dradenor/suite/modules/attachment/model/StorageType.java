/*
 * The two places document content can be stored: the file system or the database.
 */
package com.dradenor.suite.modules.attachment.model;

public enum StorageType
{
	FILESYSTEM,
	DATABASE
}
