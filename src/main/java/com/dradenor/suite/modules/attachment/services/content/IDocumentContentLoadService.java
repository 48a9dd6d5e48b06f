/*
 * Declares the load side of the document content services: given a document, return its stored
 * content or fail with an IOException.
 */
package com.dradenor.suite.modules.attachment.services.content;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.UploadedContent;

import java.io.IOException;

/**
 *
 * Load the referenced content
 */
public interface IDocumentContentLoadService {

    UploadedContent loadContentByDocument(Document item) throws IOException;
}
