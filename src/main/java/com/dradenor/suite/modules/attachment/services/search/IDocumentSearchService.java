/*
 * Declares document search as two queries over the same search attributes: how many documents
 * match, and the matching documents themselves.
 */
package com.dradenor.suite.modules.attachment.services.search;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;

import java.util.List;

public interface IDocumentSearchService {

    public int getDocumentsCount(DocumentSearchAttributes documentSearchAttributes);

    public List<Document> getDocuments(DocumentSearchAttributes documentSearchAttributes);

}
