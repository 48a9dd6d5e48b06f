/*
 * A snapshot of a Document that carries an extra version string, which the constructor leaves
 * null.
 */
package com.dradenor.suite.modules.attachment.domain;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Document copy
 */
public class DocumentHistory extends Document {
    String documentVersion;

    public DocumentHistory(Document document) {
        try {
            // Copies each readable property of the given document onto this one; checked
            // reflection failures are rethrown unchecked.
            BeanUtils.copyProperties(this, document);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getDocumentVersion() {
        return documentVersion;
    }

    public void setDocumentVersion(String documentVersion) {
        this.documentVersion = documentVersion;
    }
}
