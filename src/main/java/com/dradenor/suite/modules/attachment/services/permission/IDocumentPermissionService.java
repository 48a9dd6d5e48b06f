/*
 * Answers whether documents reached through an intermediate object, given as an IdClassPair, may
 * be viewed, edited, deleted or created; creation takes no document id.
 */
package com.dradenor.suite.modules.attachment.services.permission;

import com.dradenor.suite.kernel.object.IdClassPair;

public interface IDocumentPermissionService {

    boolean canViewDocument(Long docId, IdClassPair intermediateObject);

    boolean canEditDocument(Long docId, IdClassPair intermediateObject);

    boolean canDeleteDocument(Long docId, IdClassPair intermediateObject);

    boolean canCreateDocument(IdClassPair intermediateObject);

}
