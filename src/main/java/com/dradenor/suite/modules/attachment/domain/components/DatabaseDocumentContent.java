/*
 * Subclass of DocumentContent that adds no fields or behaviour of its own.
 */
package com.dradenor.suite.modules.attachment.domain.components;

public class DatabaseDocumentContent extends DocumentContent {

}
