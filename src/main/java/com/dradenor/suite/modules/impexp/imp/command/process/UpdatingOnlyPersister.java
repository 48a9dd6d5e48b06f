/*
 * A persister that never creates objects: when no existing objects match a record, the flag is
 * NONE, which makes processInternal throw; otherwise the import mode decides as in
 * StandartPersister.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.config.ImportMode;

import java.util.List;

public class UpdatingOnlyPersister extends StandartPersister {

    @Override
    protected int calculateUpdateFlagsAccordingToImportMode(ImportMode importMode, List foundObjects) {
        int result;
        if (foundObjects == null || foundObjects.size() == 0) {
            result = NONE;
        } else {
            result = super.calculateUpdateFlagsAccordingToImportMode(importMode, foundObjects);
        }
        return result;
    }
}
