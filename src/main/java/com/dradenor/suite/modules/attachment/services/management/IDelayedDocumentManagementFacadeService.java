package com.dradenor.suite.modules.attachment.services.management;

/**
 * Define methods for working with document set but changes wouldn't be applied to storage until {@link #applyChanges()}
 * is called. Also stored changes should be cleaned up by call {@link #rollback()}
 */
public interface IDelayedDocumentManagementFacadeService extends IDocumentManagementFacadeService {

    void rollback();
    
    void applyChanges();
}
