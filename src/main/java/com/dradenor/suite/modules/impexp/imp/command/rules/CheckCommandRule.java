/*
 * Rule for the CHECK command on imports: it states when checking may start, which status is
 * written before and after the check, and which command follows. The calls are expected in this
 * order: isCommandPossible, saveImpExpStateBeforeCommandExecution, the command itself,
 * saveImpExpStateAfterCommandExecution and finally resolveNextCommand. The last two both ask the
 * check utilities whether CHECK_PROCESS errors exist, so the injected utilities must be an
 * ImportCheckUtils or the casts throw.
 */
package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CheckCommandRule extends BaseCommandRule<Import, ImportError, IImportContext, ImportStatus> {

    private Logger log= Log.getLogger(CheckCommandRule.class);

    
    public CheckCommandRule() {
	// The command type is resolved by name once, at construction.
	this.commandType = ImportCommandTypeUtil.cmdTypeFromName("CHECK");
    }
    
    
    @Override
    public boolean isCommandPossible(Import importToCheck, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult, 
	    List<PropertyCheckResult> propertyCheckResult) {
      
	// Each key maps to its list of accepted values, and LinkedHashMap keeps the insertion order
	// below. Together the entries require an import that is neither stopped nor processing and
	// whose last command moved it to the check queue. Its status must also be QUEUED_FOR_CHECKING,
	// and it must be present in the check queue and absent from the store queue.
	Map<String, List<Object>> prpsToCheck = new LinkedHashMap<String, List<Object>>();
	prpsToCheck.put(ImportCheckUtils.STOPFLAG, ImportObjectPropertiesUtils.asList(false));	
	prpsToCheck.put(ImportCheckUtils.PROCESSINGFLAG, ImportObjectPropertiesUtils.asList(false));
	prpsToCheck.put(ImportCheckUtils.LASTCOMMAND, ImportObjectPropertiesUtils.asList(ImportCommandTypeUtil.cmdTypeFromName(
	    "MOVE_TO_CHECK_QUEUE")));
	prpsToCheck.put(ImportCheckUtils.STATUS, ImportObjectPropertiesUtils.asList(ImportStatus.QUEUED_FOR_CHECKING));
	// The same NOT NULL token that BaseImpExpTransitionRulesManager writes as the expected
	// typeBeanId value.
	prpsToCheck.put(ImportCheckUtils.IMPORTTYPEBEANID, ImportObjectPropertiesUtils.asList("NOT NULL"));
	prpsToCheck.put("attachment", ImportObjectPropertiesUtils.asList(true));		
	prpsToCheck.put(ImportCheckUtils.IMPORT_QUEUE_CHECK, ImportObjectPropertiesUtils.asList(true));
	prpsToCheck.put(ImportCheckUtils.IMPORT_QUEUE_STORE, ImportObjectPropertiesUtils.asList(false));
	
	return super.isCommandPossible(importToCheck, true, prpsToCheck, linkedPropertiesCheckResult, propertyCheckResult);
    }


    @Override   
    public void saveImpExpStateBeforeCommandExecution(IImportContext impExpCtx) {
	Map<String, Object> prpsToSet = new HashMap<String, Object>();
	
	// Only the status changes before the check, to CHECKING.
	prpsToSet.put(ImportCheckUtils.STATUS, ImportStatus.CHECKING);	
	
	super.saveImpExpStateBeforeCommandExecution(impExpCtx, prpsToSet, true);
    }
    

 

    @Override
    public void saveImpExpStateAfterCommandExecution(IImportContext impExpCtx,
	    IImportActionResult importActionResult) {
	
	//do common checks
	Import imp = impExpCtx.getImpExp();
	
	// Looks only at ERROR entries raised by CHECK_PROCESS, so warnings never lead to
	// CHECKED_WITH_ERRORS.
	ImportCheckUtils importCheckUtils = (ImportCheckUtils)getImpExpCheckUtils();
	boolean isRecordsWithErrorsExist = importCheckUtils.checkImportError(
		imp, ImpExpErrorType.ERROR, ImportErrorSource.CHECK_PROCESS, true);
	
	Map<String, Object> prpsToSet = new HashMap<String, Object>();

	// Only ImpExpContextAwareCommandResult carries a stop flag; any other result type counts as
	// not stopped.
	boolean isStopped = importActionResult instanceof ImpExpContextAwareCommandResult 
		? ((ImpExpContextAwareCommandResult)importActionResult).isStopped() : false;
	// A stopped check adds no status, so the map passed on is empty.
	if (!isStopped) {

	    // Examples: OK with one CHECK_PROCESS error gives CHECKED_WITH_ERRORS, FAIL with no errors
	    // also gives CHECKED_WITH_ERRORS, and OK with no errors gives CHECKED.
	    prpsToSet.put(ImportCheckUtils.STATUS, (isRecordsWithErrorsExist
		    || importActionResult.getResultCode() == ImportCommandResultCode.FAIL) 
		    ? ImportStatus.CHECKED_WITH_ERRORS : ImportStatus.CHECKED);
	}

	super.saveImpExpStateAfterCommandExecution(impExpCtx, prpsToSet, importActionResult, true);

    }

    @Override
    public List<ImpExpCommandType> resolveNextCommand(Import impExpObj,
	    IImportActionResult commandResult) {
	
	List<ImpExpCommandType> nextCommandsList = new ArrayList<ImpExpCommandType>();
	
	// Any result code other than OK returns an empty list, so no command follows.
	if (commandResult.getResultCode() == ImportCommandResultCode.OK) {

	    ImportCheckUtils importCheckUtils = (ImportCheckUtils) getImpExpCheckUtils();
	    boolean isRecordsWithErrorsExist = importCheckUtils.checkImportError(impExpObj,
		    ImpExpErrorType.ERROR, ImportErrorSource.CHECK_PROCESS, true);

	    // Chaining to storage needs the run-check-and-store setting and a status other than
	    // CANCELED.
	    boolean commandStoreCanBeExecuted = impExpObj.getImportSettings().isRunCheckAndStoreAfterUpload()
		    && impExpObj.getStatus() != ImportStatus.CANCELED;
		    
	    // Check errors block the store step. When the setting would allow storage, the block is
	    // logged at info level; otherwise the list stays empty without a log entry.
	    if (commandStoreCanBeExecuted && !isRecordsWithErrorsExist) {

		nextCommandsList.add(ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_STORE_QUEUE"));

	    } else if(commandStoreCanBeExecuted) {

		log.info(String.format(
			"For import '%s' - can't execute '%s' command, because at least one check error exit!",
			impExpObj.getId(),				
			ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_STORE_QUEUE")));
	    }

	}

	return nextCommandsList;
    }

}
