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

/**
 * MOVE_TO_STORE_QUEUE command rule
 */
class MoveToStoreQueueCommandRule extends BaseCommandRule<Import, ImportError, IImportContext, ImportStatus> {

    public MoveToStoreQueueCommandRule() {
        commandType = ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_STORE_QUEUE");
    }

    /**
     * @param importToCheck              import object to check possibility of command execution for
     * @param linkedPropertiesCheckResult result of check properties which are linked. group of properties - linked I-II
     * @param propertyCheckResult        A list of results for properties which are checked
     * @return true if command is possible
     */
    @Override
    public boolean isCommandPossible(
            Import importToCheck,
            List<PropertiesGroupCheckResult> linkedPropertiesCheckResult,
            List<PropertyCheckResult> propertyCheckResult) {


        // The keys keep the order in which they are first put, and that order is the order of
        // checking.
        Map<String, List<Object>> prpsToCheck = new LinkedHashMap<>();    // map of properties and list of possible values

        prpsToCheck.put("stopFlag", ImportObjectPropertiesUtils.asList(false));
        prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
        // Unlike the check queue, an import may go to persisting straight after SAVE or after
        // CHECK, so storing without a check run is allowed.
        prpsToCheck.put("lastCommand", ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("SAVE"), ImportCommandTypeUtil.cmdTypeFromName("CHECK")));
        // The statuses also cover CREATED; the branches below replace both lists for canceled or
        // processed imports.
        prpsToCheck.put("status", ImportObjectPropertiesUtils.asList(ImportStatus.CREATED, ImportStatus.CHECKED, ImportStatus.CHECKED_WITH_ERRORS, ImportStatus.PERSISTED, ImportStatus.PERSISTED_WITH_ERRORS));
        prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
        prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
        prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(false));
        prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(false));

        // The canceled branch comes first, so a canceled import is held to the CANCELED rules even
        // if it had been checked or persisted earlier.
        if (isLastCommandCanceled(importToCheck)) {
            prpsToCheck.put("lastCommand", ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("STOP"), ImportCommandTypeUtil.cmdTypeFromName("CHECK"), ImportCommandTypeUtil.cmdTypeFromName("STORE")));
            prpsToCheck.put("status", ImportObjectPropertiesUtils.asList(ImportStatus.CANCELED));
        } else if (isImportAfterCheckProcess(importToCheck) || isImportAfterPersistProcess(importToCheck)) {
            prpsToCheck.put("lastCommand", ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("CHECK"), ImportCommandTypeUtil.cmdTypeFromName("STORE")));
            prpsToCheck.put("status", ImportObjectPropertiesUtils.asList(ImportStatus.CHECKED, ImportStatus.CHECKED_WITH_ERRORS, ImportStatus.PERSISTED, ImportStatus.PERSISTED_WITH_ERRORS));
        }

        // There is no check1/check2 precondition here, and the flag is false where the check-queue
        // rule passes true.
        boolean commandPossible = super.isCommandPossible(importToCheck, false, prpsToCheck, linkedPropertiesCheckResult, propertyCheckResult);

        return commandPossible;
    }

    /**
     * Save necessary fields in import entity before the command runs:
     * the import is queued for persisting.
     * @param impExpCtx import entity context
     */
    @Override
    public void saveImpExpStateBeforeCommandExecution(IImportContext impExpCtx) {

        //clear some values to start fresh state
        Import imp = impExpCtx.getImpExp();
        // Must follow the same branch order as isCommandPossible so that the cleared state matches
        // the rules that allowed the command.
        if (isLastCommandCanceled(imp)) {
            super.clearImportStateAfterStopCommand(imp, false);
        } else if (isImportAfterCheckProcess(imp) || isImportAfterPersistProcess(imp)) {
            super.clearImportStateAfterCheckOrStoreCommand(imp, false);
        }

        Map<String, Object> prpsToSet = new HashMap<>();

        prpsToSet.put("status", ImportStatus.QUEUED_FOR_PERSISTING);

        // The status goes into the same save as the cleared fields.
        super.saveImpExpStateBeforeCommandExecution(impExpCtx, prpsToSet, true);

    }

    /**
     * Save necessary fields in import entity after the command has run:
     * the import stays queued for persisting.
     * @param impExpCtx          import entity context
     * @param importActionResult import command execution result
     */
    @Override
    public void saveImpExpStateAfterCommandExecution(
            IImportContext impExpCtx,
            IImportActionResult importActionResult) {

        Map<String, Object> prpsToSet = new HashMap<>();    // map of properties and values to set

        // Written again after the run, so the import stays QUEUED_FOR_PERSISTING once the command
        // is done.
        prpsToSet.put("status", ImportStatus.QUEUED_FOR_PERSISTING);

        super.saveImpExpStateAfterCommandExecution(impExpCtx, prpsToSet, importActionResult, true);

    }

    /**
     * @param impExpObj     import object
     * @param commandResult result of the command execution
     * @return next command to run refresh jobs queue command
     */
    @Override
    public List<ImpExpCommandType> resolveNextCommand(
            Import impExpObj,
            IImportActionResult commandResult) {

        List<ImpExpCommandType> nextCommandsList = new ArrayList<>();

        // Only an OK result leads on to REFRESH_JOBS_QUEUE; otherwise the list is empty.
        if (commandResult.getResultCode() == ImportCommandResultCode.OK) {
            nextCommandsList.add(ImportCommandTypeUtil.cmdTypeFromName("REFRESH_JOBS_QUEUE"));
        }

        return nextCommandsList;
    }

}
