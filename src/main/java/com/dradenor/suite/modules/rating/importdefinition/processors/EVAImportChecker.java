/*
 * Turns one import record into a set of EvaluationInfo objects, one for each domain entity entry
 * in the import definition. The superclass processing runs first. Each new EvaluationInfo is then
 * filled from the record by the injected property utility, so that utility must be set before any
 * record is processed.
 */
package com.dradenor.suite.modules.rating.importdefinition.processors;

import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartChecker;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * EVA import checker.
 * 
 */
public class EVAImportChecker extends StandartChecker {
	
	/**
	 * Injected through the setter and used to copy record values onto each EvaluationInfo.
	 */
	private ImportObjectPropertiesUtils importObjectPropertiesUtils;
	
	public void setImportObjectPropertiesUtils(ImportObjectPropertiesUtils importObjectPropertiesUtils) {
		this.importObjectPropertiesUtils = importObjectPropertiesUtils;
	}

	@Override
	protected Set<Object> processInternal(final IImportContext importContext, final IRecord<?> recordToProcess) {
		
		Set<Object> result = super.processInternal(importContext, recordToProcess);
		
		final ImportDefinition importDefinition = importContext.getImportDefinition();
		
		// The set returned by the superclass is replaced, so only the EvaluationInfo objects built
		// below are returned; an empty domain entity list gives an empty set.
		result = new HashSet<Object>();

		final List<DomainEntityInfo> doInfosList = importDefinition.getDoInfosList();
		// For example, a definition with two domain entity entries yields two EvaluationInfo
		// objects, each filled from the same record for its own entry.
		for (DomainEntityInfo domainEntityInfo : doInfosList) {
			final Object objectToProcess = new EvaluationInfo();
			importObjectPropertiesUtils.setObjectProperties(domainEntityInfo, objectToProcess, recordToProcess);
			result.add(objectToProcess);
		}
		
		return result;
	}

}
