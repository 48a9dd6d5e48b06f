/*
 * Keeps a list of commands per import, keyed by the import's id, with every method except the raw
 * map getter synchronized on the instance. getImportCommands returns the stored list or a new
 * empty one, and add and remove build on it: add registers the list in the map only when it was
 * empty, and remove drops the map entry once the list is empty.
 */
package com.dradenor.suite.modules.impexp.imp.command;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ImportCommandQueue {
    private Logger log = Log.getLogger(ImportCommandQueue.class);

    private Map<Long, List<IImportCommand>> importToCommandListMap;

    public ImportCommandQueue() {
        importToCommandListMap = new HashMap<Long, List<IImportCommand>>();
    }

    public synchronized void addImportCommand(IImpExp impExpObj, IImportCommand importCommand) {
        assert impExpObj != null;

        List<IImportCommand> importCommands = getImportCommands(impExpObj);
        // A new list from getImportCommands is not in the map yet, so it is registered before the
        // command is appended; a non-empty list already belongs to the map.
        if (CollectionUtils.isEmpty(importCommands)) {
            importToCommandListMap.put(impExpObj.getId(), importCommands);
        }

        // Duplicates are not checked, so adding the same command twice stores it twice.
        importCommands.add(importCommand);
    }

    public synchronized List<IImportCommand> getImportCommands(IImpExp impExpObj) {
        assert impExpObj != null;

        List<IImportCommand> importCommands = importToCommandListMap.get(impExpObj.getId());

        // Logs at info level on every lookup, including the ones made by add and remove.
        log.info(String.format("For import '%s'  - importCommands are: '%s'", impExpObj, importCommands));

        importCommands = importCommands != null ? importCommands : new ArrayList<IImportCommand>();
        return importCommands;
    }

    public synchronized void removeImportCommand(IImpExp impExpObj, IImportCommand importCommand) {
        assert impExpObj != null;

        List<IImportCommand> importCommands = getImportCommands(impExpObj);
        if (CollectionUtils.isNotEmpty(importCommands)) {
            // List.remove drops only the first equal element, so one of two duplicate entries
            // stays.
            importCommands.remove(importCommand);
        }

        // Covers both removing the last command and removing from an import that had no list.
        if (CollectionUtils.isEmpty(importCommands)) {
            importToCommandListMap.remove(impExpObj.getId());
        }
    }

    public synchronized void clearAll() {
        importToCommandListMap.clear();
    }

    /**
     * Returns the live map itself, so changes made through it affect this queue directly.
     */
    public Map<Long, List<IImportCommand>> getImportToCommandListMap() {
        return importToCommandListMap;
    }
}
