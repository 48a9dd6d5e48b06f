/*
 * Governs the SAVE command, which is possible only on a fresh export. Its stop and processing
 * flags must be false, no command may have been recorded yet, its status must be CREATED and its
 * type bean must be set. Both the before and after hooks write CREATED as the status, so SAVE
 * never moves the export out of CREATED. SAVE is the command the EXPORT rule expects as the last
 * one.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class which contains generic rules for analyzing of possibility 
 * to execution of the command with given type in export context.
 */
class ExportSaveCommandRule extends BaseCommandRule<Export, ExportError, IExportContext, ExportStatus> {

	public ExportSaveCommandRule() {
		// Binds this rule to the command type resolved from the name "SAVE".
		this.commandType = ExportCommandTypeUtil.cmdTypeFromName("SAVE");
	}
	
	@Override
	public boolean isCommandPossible(Export exportToCheck, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult,
			List<PropertyCheckResult> propertyCheckResult) {
		Map<String,List<Object>> prpsToCheck = new LinkedHashMap<String,List<Object>>();
		prpsToCheck.put(ExportCheckUtils.EXPORT_STOPFLAG, ImportObjectPropertiesUtils.asList(false));
		prpsToCheck.put(ExportCheckUtils.EXPORT_PROCESSINGFLAG, ImportObjectPropertiesUtils.asList(false));
		// A single null entry means the last command must be unset, which separates SAVE (first
		// command) from EXPORT (which expects SAVE here).
		prpsToCheck.put(ExportCheckUtils.EXPORT_LASTCOMMAND, ImportObjectPropertiesUtils.asList(null));
		// status must be CREATED
		prpsToCheck.put(ExportCheckUtils.EXPORT_STATUS, ImportObjectPropertiesUtils.asList(ExportStatus.CREATED));
		// The literal "NOT NULL" stands for any set type bean id rather than a specific one.
		prpsToCheck.put(ExportCheckUtils.EXPORT_TYPEBEANID, ImportObjectPropertiesUtils.asList("NOT NULL"));
		boolean isApplicable = super.isCommandPossible(exportToCheck, true, prpsToCheck, linkedPropertiesCheckResult, propertyCheckResult);
		return isApplicable;
	}

	@Override
	public void saveImpExpStateBeforeCommandExecution(IExportContext ctx) {
		Map<String,Object> prpsToSet = new HashMap<String,Object>();
		// Status is written as CREATED rather than a transient status, so an export being saved
		// stays in the only status from which SAVE and EXPORT are allowed.
		prpsToSet.put(ExportCheckUtils.EXPORT_STATUS, ExportStatus.CREATED);
		super.saveImpExpStateBeforeCommandExecution(ctx, prpsToSet, true);
	}

	@Override
	public void saveImpExpStateAfterCommandExecution(IExportContext ctx, IImportActionResult importActionResult) {
		Map<String,Object> prpsToSet = new HashMap<String,Object>();
		// Written again after execution, whatever the result, so the status stays CREATED even if
		// the command failed.
		prpsToSet.put(ExportCheckUtils.EXPORT_STATUS, ExportStatus.CREATED);
		super.saveImpExpStateAfterCommandExecution(ctx, prpsToSet, importActionResult, true);
	}
	
	@Override
	public List<ImpExpCommandType> resolveNextCommand(Export impExpObj, IImportActionResult commandResult) {
		// Always empty: SAVE names no follow-up command type.
		return Collections.emptyList();
	}
	
}
