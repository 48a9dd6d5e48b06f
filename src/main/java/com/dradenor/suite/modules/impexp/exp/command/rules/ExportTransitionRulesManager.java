/*
 * Decides whether an export's properties are consistent with a given status. The manager's own
 * checks for settings and linked properties always pass. The per-status expectations come from a
 * static table built once, at class initialisation, in the nested ExportConsistentSettings class.
 * Each entry maps property names from ExportCheckUtils to their accepted values. The error and
 * warning entries are evaluated through ExportCheckUtils against stored error records.
 */
package com.dradenor.suite.modules.impexp.exp.command.rules;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.command.cmd.type.ExportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.exp.domain.ExportStatus;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.command.rules.BaseImpExpTransitionRulesManager;
import com.dradenor.suite.modules.impexp.imp.command.rules.PropertiesGroupCheckResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager, which allows to check, if transition into new status is allowed.
 * For that aim contains set of validation checks for transition into new status.
 */
public class ExportTransitionRulesManager extends BaseImpExpTransitionRulesManager<Export, ExportError, ExportStatus> {

	@SuppressWarnings("unused")
	private Logger log = Log.getLogger(ExportTransitionRulesManager.class);	
	
	/**
	 * Always true: exports add no settings check at this stage.
	 */
	@Override
	protected boolean checkImpExpSettings(Export export, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult) {
		return true;
	}
	
	/**
	 * Always true: exports have no linked-property checks.
	 */
	@Override
	protected boolean checkLinkedProperties(Export export, List<PropertiesGroupCheckResult> linkedPropertiesCheckResult) {
		return true;
	}
	
	@Override
	protected Map<String, List<Object>> getConsistentStateByStatus(ExportStatus exportStatus) {
		// Delegates to the static table; for a status without an entry the result is null.
		return ExportConsistentSettings.getConsistentStateByStatus(exportStatus);
	}
	
	/**
	 * Class which contains export settings check for each possible status.
	 * Configured state represents settings values, which are expected for each status,
	 * other state is not acceptable.
	 * 
	 */
	public static class ExportConsistentSettings {
		/**
		 * Built once in the static block below and shared by every caller; each value is a
		 * LinkedHashMap, so property order follows the put calls.
		 */
		private static Map<ExportStatus, Map<String, List<Object>>> stateToPropertiesMap = new HashMap<ExportStatus, Map<String, List<Object>>>();
		static {
			// NONE state
			Map<String,List<Object>> prpsToCheck = new LinkedHashMap<String,List<Object>>();
			// NONE maps to an empty map, so no property is checked for that status.
			stateToPropertiesMap.put(ExportStatus.NONE, prpsToCheck);			
			// CREATED state
			prpsToCheck = new LinkedHashMap<String,List<Object>>();
			// CREATED accepts two values for the last command: null for a new export and SAVE
			// after a save.
			prpsToCheck.put(ExportCheckUtils.EXPORT_LASTCOMMAND, ImportObjectPropertiesUtils.asList(
					null,
					ExportCommandTypeUtil.cmdTypeFromName("SAVE")));
			prpsToCheck.put(ExportCheckUtils.EXPORT_PROCESSINGFLAG, ImportObjectPropertiesUtils.asList(false));
			// Both false means a CREATED export must have no stored ERROR records and no stored
			// WARNING records.
			prpsToCheck.put(ExportCheckUtils.EXPORT_ERRORS, ImportObjectPropertiesUtils.asList(false));
			prpsToCheck.put(ExportCheckUtils.EXPORT_WARNINGS, ImportObjectPropertiesUtils.asList(false));
			prpsToCheck.put(ExportCheckUtils.EXPORT_TYPEBEANID, ImportObjectPropertiesUtils.asList("NOT NULL"));
			stateToPropertiesMap.put(ExportStatus.CREATED, prpsToCheck);			
			// EXPORTING state
			prpsToCheck = new LinkedHashMap<String,List<Object>>();
			// EXPORTING requires EXPORT as the last command and, on the next line, the processing
			// flag true; errors are not checked while running.
			prpsToCheck.put(ExportCheckUtils.EXPORT_LASTCOMMAND, ImportObjectPropertiesUtils.asList(ExportCommandTypeUtil.cmdTypeFromName("EXPORT")));
			prpsToCheck.put(ExportCheckUtils.EXPORT_PROCESSINGFLAG, ImportObjectPropertiesUtils.asList(true));
			prpsToCheck.put(ExportCheckUtils.EXPORT_TYPEBEANID, ImportObjectPropertiesUtils.asList("NOT NULL"));
			stateToPropertiesMap.put(ExportStatus.EXPORTING, prpsToCheck);
			// EXPORTED_WITH_ERRORS state
			prpsToCheck = new LinkedHashMap<String,List<Object>>();
			prpsToCheck.put(ExportCheckUtils.EXPORT_LASTCOMMAND, ImportObjectPropertiesUtils.asList(ExportCommandTypeUtil.cmdTypeFromName("EXPORT")));
			prpsToCheck.put(ExportCheckUtils.EXPORT_PROCESSINGFLAG, ImportObjectPropertiesUtils.asList(false));
			// Checked through the combined error/warning check with expected value true, which
			// passes when either an ERROR or a WARNING record exists. For example, zero errors and
			// one warning passes, and zero of both fails.
			prpsToCheck.put(ExportCheckUtils.EXPORT_ERRORS_WARNINGS, ImportObjectPropertiesUtils.asList(true));
			prpsToCheck.put(ExportCheckUtils.EXPORT_TYPEBEANID, ImportObjectPropertiesUtils.asList("NOT NULL"));
			stateToPropertiesMap.put(ExportStatus.EXPORTED_WITH_ERRORS, prpsToCheck);
			// EXPORTED state
			prpsToCheck = new LinkedHashMap<String,List<Object>>();
			prpsToCheck.put(ExportCheckUtils.EXPORT_LASTCOMMAND, ImportObjectPropertiesUtils.asList(ExportCommandTypeUtil.cmdTypeFromName("EXPORT")));
			prpsToCheck.put(ExportCheckUtils.EXPORT_PROCESSINGFLAG, ImportObjectPropertiesUtils.asList(false));
			// EXPORTED forbids ERROR records, but no warnings entry is listed, so an export with
			// only warnings still matches this status.
			prpsToCheck.put(ExportCheckUtils.EXPORT_ERRORS, ImportObjectPropertiesUtils.asList(false));
			prpsToCheck.put(ExportCheckUtils.EXPORT_TYPEBEANID, ImportObjectPropertiesUtils.asList("NOT NULL"));
			stateToPropertiesMap.put(ExportStatus.EXPORTED, prpsToCheck);
		}
		public static Map<String, List<Object>> getConsistentStateByStatus(ExportStatus exportStatus) {
			// HashMap lookup: a status absent from the table, or null, yields null. Otherwise the
			// returned map is the stored instance itself.
			return stateToPropertiesMap.get(exportStatus);
		}
	}
	
}
