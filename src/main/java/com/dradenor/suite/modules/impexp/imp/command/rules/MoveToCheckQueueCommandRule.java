package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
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
 * MOVE_TO_CHECK_QUEUE command rule
 */
class MoveToCheckQueueCommandRule extends BaseCommandRule<Import, ImportError, IImportContext, ImportStatus> {

    private Logger log = Log.getLogger(MoveToCheckQueueCommandRule.class);

    public MoveToCheckQueueCommandRule() {
        commandType = ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_CHECK_QUEUE");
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

        // Later puts with the same key replace the value but keep the first insertion position, so
        // the check order stays as listed here.
        Map<String, List<Object>> prpsToCheck = new LinkedHashMap<>();    // map of properties and list of possible values

        prpsToCheck.put("stopFlag", ImportObjectPropertiesUtils.asList(false));
        prpsToCheck.put("processingFlag", ImportObjectPropertiesUtils.asList(false));
        // By default only an import whose last command was SAVE may be queued; the branches below
        // widen this for canceled or already processed imports.
        prpsToCheck.put("lastCommand", ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("SAVE")));
        prpsToCheck.put("status", ImportObjectPropertiesUtils.asList(ImportStatus.CREATED));
        // "NOT NULL" is passed as an expected value, so the base check reads this entry as a
        // presence test rather than as a literal string.
        prpsToCheck.put("typeBeanId", ImportObjectPropertiesUtils.asList("NOT NULL"));
        prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));
        prpsToCheck.put("import_queue_check", ImportObjectPropertiesUtils.asList(false));
        prpsToCheck.put("import_queue_store", ImportObjectPropertiesUtils.asList(false));

        // A canceled import may come back after STOP, CHECK or STORE, but its status must then be
        // CANCELED and nothing else.
        if (isLastCommandCanceled(importToCheck)) {
            prpsToCheck.put("lastCommand", ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("STOP"), ImportCommandTypeUtil.cmdTypeFromName("CHECK"), ImportCommandTypeUtil.cmdTypeFromName("STORE")));
            prpsToCheck.put("status", ImportObjectPropertiesUtils.asList(ImportStatus.CANCELED));
        } else if (isImportAfterCheckProcess(importToCheck) || isImportAfterPersistProcess(importToCheck)) {
            prpsToCheck.put("lastCommand", ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName("CHECK"), ImportCommandTypeUtil.cmdTypeFromName("STORE")));
            prpsToCheck.put("status", ImportObjectPropertiesUtils.asList(ImportStatus.CHECKED, ImportStatus.CHECKED_WITH_ERRORS, ImportStatus.PERSISTED, ImportStatus.PERSISTED_WITH_ERRORS));
        }

        boolean check1Enabled = importToCheck.getImportSettings().getCheck1Enabled();
        boolean check2Enabled = importToCheck.getImportSettings().getCheck2Enabled();

        // At least one of the two checks must be on, or a check run would do nothing; this is
        // tested before the property rules and returns early.
        if (!check1Enabled && !check2Enabled) {
            // Both entries report check2Enabled as the actual value; with this condition both
            // flags are false, so the reported value is right either way.
            linkedPropertiesCheckResult.add(
                    PropertiesGroupCheckResult.crGroupFalseRes(
                            "Import linked properties error: 'checks' error. ",
                            PropertyCheckResult.createSingleFalseRes("importSettings.check1Enabled", "Depends on other", check2Enabled),
                            PropertyCheckResult.createSingleFalseRes("importSettings.check2Enabled", "Depends on other", check2Enabled)
                    )
            );


            // Logged here because the early return skips the base check, which does its own
            // logging.
            logIsPossibleResult(importToCheck, linkedPropertiesCheckResult, propertyCheckResult);
            return false;
        }

        // The true flag is what differs from the store rule, which passes false here.
        boolean commandPossible = super.isCommandPossible(importToCheck, true, prpsToCheck, linkedPropertiesCheckResult, propertyCheckResult);

        return commandPossible;
    }

    /**
     * Save necessary fields in import entity before the command runs:
     * the import is queued for checking.
     * @param impExpCtx import entity context
     */
    @Override
    public void saveImpExpStateBeforeCommandExecution(IImportContext impExpCtx) {

        //clear some values to start fresh state
        Import imp = impExpCtx.getImpExp();
        // Same branch order as in isCommandPossible, so the state that is cleared matches the rule
        // set that allowed the command.
        if (isLastCommandCanceled(imp)) {
            super.clearImportStateAfterStopCommand(imp, false);
        } else if (isImportAfterCheckProcess(imp) || isImportAfterPersistProcess(imp)) {
            super.clearImportStateAfterCheckOrStoreCommand(imp, false);
        }

        Map<String, Object> prpsToSet = new HashMap<>();

        prpsToSet.put("status", ImportStatus.QUEUED_FOR_CHECKING);

        // Clearing must come before this save so that the fresh state and the new status are
        // stored together.
        super.saveImpExpStateBeforeCommandExecution(impExpCtx, prpsToSet, true);

    }

    /**
     * Save necessary fields in import entity after the command has run:
     * the import stays queued for checking.
     * @param impExpCtx          import entity context
     * @param importActionResult import command execution result
     */
    @Override
    public void saveImpExpStateAfterCommandExecution(
            IImportContext impExpCtx,
            IImportActionResult importActionResult) {

        Map<String, Object> prpsToSet = new HashMap<>();    // map of properties and values to set

        // The status is written again after the run, so a successful command leaves the import
        // QUEUED_FOR_CHECKING.
        prpsToSet.put("status", ImportStatus.QUEUED_FOR_CHECKING);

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

        // Any result other than OK yields an empty list, and no follow-up command is started.
        if (commandResult.getResultCode() == ImportCommandResultCode.OK) {
            nextCommandsList.add(ImportCommandTypeUtil.cmdTypeFromName("REFRESH_JOBS_QUEUE"));
        }

        return nextCommandsList;
    }

}
