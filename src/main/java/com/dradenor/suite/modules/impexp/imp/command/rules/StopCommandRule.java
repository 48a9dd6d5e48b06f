/*
 * Decides when the STOP command may run and what it writes. The import must not already carry the
 * stop flag, and must be queued for or busy with checking or persisting, with one of the four
 * matching last commands. Before execution the rule raises stopFlag and sets status CANCELED.
 * Afterwards it lowers stopFlag and keeps CANCELED. No follow-up command is chained.
 */
package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StopCommandRule extends
        BaseCommandRule<Import, ImportError, IImportContext, ImportStatus> {

    private static Logger log = Log.getLogger(StopCommandRule.class);

    public StopCommandRule() {
        super();
        this.commandType = ImportCommandTypeUtil.cmdTypeFromName("STOP");
    }

    @Override
    public boolean isCommandPossible(Import importToCheck,
            List<PropertiesGroupCheckResult> linkedPropertiesCheckResult,
            List<PropertyCheckResult> propertyCheckResult) {

        // Unlike the save and store rules, processingFlag is not checked, so a stop can target an
        // import that is in the middle of checking or storing.
        Map<String, List<Object>> prpsToCheck = new LinkedHashMap<>();
        prpsToCheck.put("stopFlag", ImportObjectPropertiesUtils.asList(false));
        // Waiting and running states are both accepted, for the check phase and the persist phase.
        prpsToCheck.put("status",
                ImportObjectPropertiesUtils.asList(
                        ImportStatus.QUEUED_FOR_CHECKING,
                        ImportStatus.CHECKING,
                        ImportStatus.QUEUED_FOR_PERSISTING,
                        ImportStatus.PERSISTING));
        // The accepted last commands line up with the accepted statuses: each queue move and each
        // running step, for check and for store.
        prpsToCheck.put("lastCommand",
                ImportObjectPropertiesUtils.asList(
                        ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_CHECK_QUEUE"),
                        ImportCommandTypeUtil.cmdTypeFromName("CHECK"),
                        ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_STORE_QUEUE"),
                        ImportCommandTypeUtil.cmdTypeFromName("STORE")));

        return super.isCommandPossible(importToCheck, true, prpsToCheck,
                linkedPropertiesCheckResult, propertyCheckResult);
    }

    @Override
    public void saveImpExpStateBeforeCommandExecution(IImportContext impExpCtx) {
        // stopFlag is raised together with CANCELED before the stop executes.
        Map<String, Object> prpsToSet = new HashMap<>();
        prpsToSet.put("stopFlag", true);
        prpsToSet.put("status", ImportStatus.CANCELED);
        super.saveImpExpStateBeforeCommandExecution(impExpCtx, prpsToSet, true);
    }

    @Override
    public void saveImpExpStateAfterCommandExecution(IImportContext impExpCtx, IImportActionResult importActionResult) {
        Map<String, Object> prpsToSet = new HashMap<>();
        // stopFlag returns to false once the stop has finished, while status stays CANCELED rather
        // than going back to its earlier value.
        prpsToSet.put("stopFlag", false);
        prpsToSet.put("status", ImportStatus.CANCELED);
        super.saveImpExpStateAfterCommandExecution(impExpCtx, prpsToSet, importActionResult, true);
    }

    @Override
    public List<ImpExpCommandType> resolveNextCommand(Import impExpObj, IImportActionResult commandResult) {
        // A stopped import gets no follow-up command.
        return Collections.emptyList();
    }
}
