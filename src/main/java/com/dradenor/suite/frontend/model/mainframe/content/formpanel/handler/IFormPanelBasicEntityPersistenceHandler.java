/*
 * Adds an undelete operation to the standard form-panel handler for basic-entity references.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IBasicEntityFormReference;

public interface IFormPanelBasicEntityPersistenceHandler<R extends IBasicEntityFormReference> extends IFormPanelStandardPersistenceHandler<R> {

    void onUndelete(R formReference);
}
