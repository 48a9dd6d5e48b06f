/*
 * Defines when the REFRESH_JOBS_QUEUE command may run. The import must be idle and not stopped,
 * have a type bean id, and be waiting in the check or store queue after the matching move command.
 * The accepted property values go into a map that is handed to the inherited check, with false as
 * the second argument where the save, stop and store rules pass true. Both state hooks are empty
 * and no follow-up command is proposed.
 */
package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RefreshJobQueueCommandRule extends
        BaseCommandRule<Import, ImportError, IImportContext, ImportStatus> {

    public RefreshJobQueueCommandRule() {
        super();
        this.commandType = ImportCommandTypeUtil.cmdTypeFromName("REFRESH_JOBS_QUEUE");
    }

    @Override
    public boolean isCommandPossible(Import importToCheck,
            List<PropertiesGroupCheckResult> linkedPropertiesCheckResult,
            List<PropertyCheckResult> propertyCheckResult) {

        // Each key is an import property, and its list holds the values this rule accepts for it;
        // the LinkedHashMap keeps the entries in the order they are put.
        Map<String, List<Object>> prpsToCheck = new LinkedHashMap<>();
        prpsToCheck.put("stopFlag", ImportObjectPropertiesUtils.asList(false));
        prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
        // Either queueing command and either queued status is accepted, so the rule covers imports
        // waiting in the check queue and in the store queue alike.
        prpsToCheck.put("lastCommand",
                ImportObjectPropertiesUtils.asList(
                        ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_CHECK_QUEUE"),
                        ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_STORE_QUEUE")));
        prpsToCheck.put("status",
                ImportObjectPropertiesUtils.asList(
                        ImportStatus.QUEUED_FOR_CHECKING,
                        ImportStatus.QUEUED_FOR_PERSISTING));
        prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));

        // The second argument is false here, while the save, stop and store rules pass true.
        return super.isCommandPossible(importToCheck, false, prpsToCheck,
                linkedPropertiesCheckResult, propertyCheckResult);
    }

    /**
     * Left empty, so this rule writes no import property before or after the command runs.
     */
    @Override
    public void saveImpExpStateBeforeCommandExecution(IImportContext impExpCtx) {
    }

    @Override
    public void saveImpExpStateAfterCommandExecution(IImportContext impExpCtx, IImportActionResult importActionResult) {
    }

    @Override
    public List<ImpExpCommandType> resolveNextCommand(Import impExpObj, IImportActionResult commandResult) {
        // An empty list means nothing is chained after a refresh.
        return Collections.emptyList();
    }
}
