/*
 * Governs the STOP command, which applies only to an export that is actively running. Its status
 * must be EXPORTING, its processing flag true, its last command EXPORT, its stop flag still false
 * and its type bean set. This rule writes no properties before or after execution.
 */
package com.dradenor.suite.modules.impexp.exp.command.rules;

import com.dradenor.suite.modules.impexp.exp.command.cmd.type.ExportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.exp.domain.ExportStatus;
import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.command.rules.BaseCommandRule;
import com.dradenor.suite.modules.impexp.imp.command.rules.PropertiesGroupCheckResult;
import com.dradenor.suite.modules.impexp.imp.command.rules.PropertyCheckResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class which contains generic rules for analyzing of possibility 
 * to execution of the command with given type in export context.
 */
class ExportStopCommandRule extends BaseCommandRule<Export, ExportError, IExportContext, ExportStatus> {
	
	public ExportStopCommandRule() {
		// Binds this rule to the command type resolved from the name "STOP".
		this.commandType = ExportCommandTypeUtil.cmdTypeFromName("STOP");
	}
	
	@Override
	public boolean isCommandPossible(Export impExpObj, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult,
			List<PropertyCheckResult> propertyCheckResult) {
		Map<String,List<Object>> prpsToCheck = new LinkedHashMap<String,List<Object>>();
		// Stop flag must still be false, so STOP is rejected for an export that has already been
		// asked to stop.
		prpsToCheck.put(ExportCheckUtils.EXPORT_STOPFLAG, ImportObjectPropertiesUtils.asList(false));
		prpsToCheck.put(ExportCheckUtils.EXPORT_STATUS, ImportObjectPropertiesUtils.asList(ExportStatus.EXPORTING));
		// Unlike SAVE and EXPORT, this requires the processing flag to be true, i.e. work is under
		// way.
		prpsToCheck.put(ExportCheckUtils.EXPORT_PROCESSINGFLAG, ImportObjectPropertiesUtils.asList(true));
		// Only an export whose last recorded command is EXPORT can be stopped, matching the
		// EXPORTING status required above.
		prpsToCheck.put(ExportCheckUtils.EXPORT_LASTCOMMAND, ImportObjectPropertiesUtils.asList(ExportCommandTypeUtil.cmdTypeFromName("EXPORT")));
		prpsToCheck.put(ExportCheckUtils.EXPORT_TYPEBEANID, ImportObjectPropertiesUtils.asList("NOT NULL"));
		return super.isCommandPossible(impExpObj, true, prpsToCheck, linkedPropertiesCheckResult, propertyCheckResult);
	}
	
	/**
	 * Empty on purpose for this rule: no status or other property is set before STOP runs.
	 */
	@Override
	public void saveImpExpStateBeforeCommandExecution(IExportContext impExpCtx) {
	}
	
	/**
	 * Empty as well, so the rule leaves the export's status as it is after STOP completes.
	 */
	@Override
	public void saveImpExpStateAfterCommandExecution(IExportContext impExpCtx, IImportActionResult importActionResult) {
	}
	
	@Override
	public List<ImpExpCommandType> resolveNextCommand(Export impExpObj, IImportActionResult commandResult) {
		// Always empty: STOP names no follow-up command type.
		return Collections.emptyList();
	}
	
}
