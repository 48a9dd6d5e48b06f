/*
 * Governs the SAVE command for a newly created import. It is allowed only for an idle, unstopped
 * import that has no last command, status CREATED, a type bean id and an attachment, and that sits
 * in neither the check queue nor the store queue. Both state hooks write status CREATED through
 * the inherited save methods, so saving leaves the import in CREATED. After a save that returns
 * OK, the rule chains at most one command, and the import settings decide whether that is the
 * check queue or the store queue.
 */
package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SaveCommandRule extends
        BaseCommandRule<Import, ImportError, IImportContext, ImportStatus> {

    public SaveCommandRule() {
        super();
        this.commandType = ImportCommandTypeUtil.cmdTypeFromName("SAVE");
    }

    @Override
    public boolean isCommandPossible(Import importToCheck,
            List<PropertiesGroupCheckResult> linkedPropertiesCheckResult,
            List<PropertyCheckResult> propertyCheckResult) {

        // Each key is an import property, and its list holds the values this rule accepts for it.
        Map<String, List<Object>> prpsToCheck = new LinkedHashMap<>();
        prpsToCheck.put("stopFlag", ImportObjectPropertiesUtils.asList(false));
        prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
        // Null is the accepted last command, so save applies only to an import that has no
        // recorded command yet.
        prpsToCheck.put("lastCommand", ImportObjectPropertiesUtils.asList(null));
        prpsToCheck.put("status", ImportObjectPropertiesUtils.asList(ImportStatus.CREATED));
        prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
        // The attachment must be present and both queue flags false, which marks data that is
        // uploaded but not yet queued for checking or storing.
        prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
        prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(false));
        prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(false));

        return super.isCommandPossible(importToCheck, true, prpsToCheck,
                linkedPropertiesCheckResult, propertyCheckResult);
    }

    @Override
    public void saveImpExpStateBeforeCommandExecution(IImportContext impExpCtx) {

        // Status is written as CREATED both before and after execution, so a save does not move
        // the import to another status.
        Map<String, Object> prpsToSet = new HashMap<>();
        prpsToSet.put("status", ImportStatus.CREATED);
        super.saveImpExpStateBeforeCommandExecution(impExpCtx, prpsToSet, true);
    }

    @Override
    public void saveImpExpStateAfterCommandExecution(
            IImportContext impExpCtx, IImportActionResult importActionResult) {
        Map<String, Object> prpsToSet = new HashMap<>();
        prpsToSet.put("status", ImportStatus.CREATED);
        super.saveImpExpStateAfterCommandExecution(impExpCtx, prpsToSet, importActionResult, true);
    }

    @Override
    public List<ImpExpCommandType> resolveNextCommand(Import impExpObj, IImportActionResult commandResult) {
        List<ImpExpCommandType> nextCommandsList = new ArrayList<>();
        // Any result code other than OK leaves the list empty, so a failed save chains nothing.
        if (commandResult.getResultCode() == ImportCommandResultCode.OK) {
            // Check takes priority whenever either check option is on, including check-and-store.
            // Store is chosen only when both check options are off. Example: run-check false,
            // run-check-and-store true and run-store true yields only MOVE_TO_CHECK_QUEUE.
            boolean commandCheckCanBeExecuted
                    = impExpObj.getImportSettings().isRunCheckAfterUpload()
                    || impExpObj.getImportSettings().isRunCheckAndStoreAfterUpload();
            boolean commandStoreCanBeExecuted = impExpObj.getImportSettings().isRunStoreAfterUpload();
            if (commandCheckCanBeExecuted) {
                nextCommandsList.add(ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_CHECK_QUEUE"));
            } else if (commandStoreCanBeExecuted) {
                nextCommandsList.add(ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_STORE_QUEUE"));
            }
        }
        // The list holds zero or one command.
        return nextCommandsList;
    }
}
