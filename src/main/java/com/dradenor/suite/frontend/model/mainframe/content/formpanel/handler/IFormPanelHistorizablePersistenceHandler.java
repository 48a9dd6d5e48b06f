/*
 * Extends the basic-entity handler with version operations: saving a new version, releasing and
 * discarding, each taking a plain reference; only onSaveNewVersion returns one.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IHistorizableFormReference;
import com.dradenor.suite.kernel.transfer.object.IReference;

public interface IFormPanelHistorizablePersistenceHandler<R extends IHistorizableFormReference> extends IFormPanelBasicEntityPersistenceHandler<R> {

    IReference onSaveNewVersion(IReference reference);

    public void onRelease(IReference reference);

    void onDiscard(IReference reference);
}
