/*
 * Rules the STORE command. It runs only on an idle, unstopped import that was moved to the store
 * queue, has status QUEUED_FOR_PERSISTING, a type bean id and an attachment, and is flagged for
 * the store queue but not the check queue. Status becomes PERSISTING before execution. Afterwards
 * the rule asks the check utilities whether store-process errors exist and writes PERSISTED or
 * PERSISTED_WITH_ERRORS; if the result reports the run as stopped, it writes no status. Nothing is
 * chained after storing.
 */
package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.command.impl.ImpExpContextAwareCommandResult;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportErrorSource;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StoreCommandRule extends
        BaseCommandRule<Import, ImportError, IImportContext, ImportStatus> {

    public StoreCommandRule() {
        super();
        this.commandType = ImportCommandTypeUtil.cmdTypeFromName("STORE");
    }

    @Override
    public boolean isCommandPossible(Import importToCheck,
            List<PropertiesGroupCheckResult> linkedPropertiesCheckResult,
            List<PropertyCheckResult> propertyCheckResult) {

        Map<String, List<Object>> prpsToCheck = new LinkedHashMap<>();
        prpsToCheck.put("stopFlag", ImportObjectPropertiesUtils.asList(false));
        prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
        // The last command and the status must both point at the store queue, so an import still
        // tied to the check queue does not match.
        prpsToCheck.put("lastCommand",
                ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_STORE_QUEUE")));
        prpsToCheck.put("status",
                ImportObjectPropertiesUtils.asList(ImportStatus.QUEUED_FOR_PERSISTING));
        prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
        prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
        // The store flag is true and the check flag false, unlike the save rule, where both flags
        // must be false.
        prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(false));
        prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(true));

        return super.isCommandPossible(importToCheck, true, prpsToCheck,
                linkedPropertiesCheckResult, propertyCheckResult);
    }

    @Override
    public void saveImpExpStateBeforeCommandExecution(IImportContext impExpCtx) {
        Map<String, Object> prpsToSet = new HashMap<>();
        prpsToSet.put("status", ImportStatus.PERSISTING);
        super.saveImpExpStateBeforeCommandExecution(impExpCtx, prpsToSet, true);
    }

    @Override
    public void saveImpExpStateAfterCommandExecution(IImportContext impExpCtx, IImportActionResult importActionResult) {
        Import imp = impExpCtx.getImpExp();
        // The inherited check utilities are cast to ImportCheckUtils; if they are another type,
        // the cast throws ClassCastException.
        ImportCheckUtils importCheckUtils = (ImportCheckUtils) getImpExpCheckUtils();
        // The lookup covers ERROR-type entries from the store process, and its answer feeds the
        // status choice below.
        boolean isRecordsWithErrorsExist
                = importCheckUtils.checkImportError(imp, ImpExpErrorType.ERROR, ImportErrorSource.STORE_PROCESS, true);
        Map<String, Object> prpsToSet = new HashMap<>();
        // Only an ImpExpContextAwareCommandResult can report a stop; any other result type counts
        // as not stopped.
        boolean isStopped
                = importActionResult instanceof ImpExpContextAwareCommandResult
                ? ((ImpExpContextAwareCommandResult) importActionResult).isStopped() : false;
        // a stopped import keeps the status set by the stop command
        if (!isStopped) {
            // PERSISTED needs no store errors and a result code other than FAIL. Example: no
            // errors with FAIL gives PERSISTED_WITH_ERRORS, and errors with OK also gives
            // PERSISTED_WITH_ERRORS.
            prpsToSet.put("status",
                    (!isRecordsWithErrorsExist && importActionResult.getResultCode() != ImportCommandResultCode.FAIL)
                    ? ImportStatus.PERSISTED
                    : ImportStatus.PERSISTED_WITH_ERRORS);
        }
        // When the run was stopped, the map passed here is empty.
        super.saveImpExpStateAfterCommandExecution(impExpCtx, prpsToSet, importActionResult, true);
    }

    @Override
    public List<ImpExpCommandType> resolveNextCommand(Import impExpObj, IImportActionResult commandResult) {
        // Storing is the final step, so no command follows.
        return Collections.emptyList();
    }
}
