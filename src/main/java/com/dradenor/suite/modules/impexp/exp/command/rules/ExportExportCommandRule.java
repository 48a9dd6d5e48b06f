/*
 * Governs the EXPORT command for an export object. The command is accepted only while the object
 * is idle: stop and processing flags false, status CREATED, a type bean set, and SAVE as the last
 * command. Before the command runs, the status is set to EXPORTING. Afterwards the status becomes
 * EXPORTED or EXPORTED_WITH_ERRORS, depending on the stored error records and the command's result
 * code. No follow-up command is proposed.
 */
package com.dradenor.suite.modules.impexp.exp.command.rules;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.command.cmd.type.ExportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.exp.domain.ExportStatus;
import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.impl.ImpExpContextAwareCommandResult;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.command.rules.BaseCommandRule;
import com.dradenor.suite.modules.impexp.imp.command.rules.PropertiesGroupCheckResult;
import com.dradenor.suite.modules.impexp.imp.command.rules.PropertyCheckResult;
import com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class which contains generic rules for analyzing of possibility 
 * to execution of the command with given type in export context.
 */
class ExportExportCommandRule extends BaseCommandRule<Export, ExportError, IExportContext, ExportStatus> {
	
	private Logger log = Log.getLogger(ExportExportCommandRule.class);	

	public ExportExportCommandRule() {
		// Binds this rule to the command type resolved from the name "EXPORT"; the field is
		// inherited and identifies which command these checks and state updates belong to.
		this.commandType = ExportCommandTypeUtil.cmdTypeFromName("EXPORT");
	}
	
	@Override
	public boolean isCommandPossible(Export impExpObj, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult,
			List<PropertyCheckResult> propertyCheckResult) {
		// Maps each property name to its list of accepted values; the LinkedHashMap keeps the
		// properties in the order they are put below.
		Map<String,List<Object>> prpsToCheck = new LinkedHashMap<String,List<Object>>();
		prpsToCheck.put(ExportCheckUtils.EXPORT_STOPFLAG, ImportObjectPropertiesUtils.asList(false));
		prpsToCheck.put(ExportCheckUtils.EXPORT_PROCESSINGFLAG, ImportObjectPropertiesUtils.asList(false));
		prpsToCheck.put(ExportCheckUtils.EXPORT_STATUS, ImportObjectPropertiesUtils.asList(ExportStatus.CREATED));
		// The expected value is the literal string "NOT NULL" rather than a concrete bean id, so
		// it stands for any set type bean.
		prpsToCheck.put(ExportCheckUtils.EXPORT_TYPEBEANID, ImportObjectPropertiesUtils.asList("NOT NULL"));
		// Requires SAVE as the most recently recorded command, so EXPORT is only possible on an
		// export whose last step was SAVE.
		prpsToCheck.put(ExportCheckUtils.EXPORT_LASTCOMMAND, ImportObjectPropertiesUtils.asList(ExportCommandTypeUtil.cmdTypeFromName("SAVE")));
		return super.isCommandPossible(impExpObj, true, prpsToCheck, linkedPropertiesCheckResult, propertyCheckResult);
	}

	@Override
	public void saveImpExpStateBeforeCommandExecution(IExportContext ctx) {
		Map<String,Object> prpsToSet = new HashMap<String,Object>();
		// Moves the status to EXPORTING before the work starts; the STOP rule accepts only exports
		// in this status.
		prpsToSet.put(ExportCheckUtils.EXPORT_STATUS, ExportStatus.EXPORTING);
		super.saveImpExpStateBeforeCommandExecution(ctx, prpsToSet, true);
	}
	
	@Override
	public void saveImpExpStateAfterCommandExecution(IExportContext ctx, IImportActionResult importActionResult) {
		Export impExpObj = ctx.getImpExp();
		ExportCheckUtils exportCheckUtils = (ExportCheckUtils)getImpExpCheckUtils();
		// With an expected value of true, checkExportError returns true exactly when at least one
		// ERROR-type record exists for this export's id. WARNING records play no part in this
		// value.
		boolean isRecordsWithErrorsExist = exportCheckUtils.checkExportError(impExpObj, ImpExpErrorType.ERROR, true);
		Map<String,Object> prpsToSet = new HashMap<String,Object>();
		boolean isStopped = (importActionResult instanceof ImpExpContextAwareCommandResult) ?
						   ((ImpExpContextAwareCommandResult)importActionResult).isStopped() :
						    false;
		// Either condition yields EXPORTED_WITH_ERRORS. For example, no error records but a FAIL
		// result code gives EXPORTED_WITH_ERRORS, stored error records with a successful result
		// also give EXPORTED_WITH_ERRORS, and only no errors plus a non-FAIL code gives EXPORTED.
		prpsToSet.put(ExportCheckUtils.EXPORT_STATUS,
						(isRecordsWithErrorsExist || importActionResult.getResultCode()==ImportCommandResultCode.FAIL) ?
						ExportStatus.EXPORTED_WITH_ERRORS :
						ExportStatus.EXPORTED);
		super.saveImpExpStateAfterCommandExecution(ctx, prpsToSet, importActionResult, true);
	}
	
	@Override
	public List<ImpExpCommandType> resolveNextCommand(Export impExpObj, IImportActionResult commandResult) {
		// Always an empty list: no further command type is named after EXPORT.
		return Collections.emptyList();
	}
	
}
