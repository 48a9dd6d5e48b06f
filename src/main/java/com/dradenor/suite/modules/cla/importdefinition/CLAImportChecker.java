/*
 * Turns one import record into classification data objects. After the inherited check runs, one
 * new ClassificationInfo is built for each domain entity info in the import definition, and the
 * injected utility fills its properties from the record. The resulting set is returned. The
 * utility has to be set through its setter before any record is processed.
 */
package com.dradenor.suite.modules.cla.importdefinition;

import com.dradenor.suite.modules.cla.importdefinition.domain.ClassificationInfo;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartChecker;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CLAImportChecker extends StandartChecker {

	private ImportObjectPropertiesUtils importObjectPropertiesUtils;
	
	public void setImportObjectPropertiesUtils(ImportObjectPropertiesUtils importObjectPropertiesUtils) {
		this.importObjectPropertiesUtils = importObjectPropertiesUtils;
	}
	
	@Override
	protected Set<Object> processInternal(IImportContext importContext, IRecord<?> recordToProcess) {
		// The inherited result is ignored; only the work it does on the context and record matters
		// here.
		super.processInternal(importContext, recordToProcess);
		ImportDefinition importDefinition = importContext.getImportDefinition();

		Set<Object> result = new HashSet<>();
		
		// If the definition lists no domain entity infos, the loop does not run and an empty set
		// is returned.
		List<DomainEntityInfo> doInfosList = importDefinition.getDoInfosList();

		//Fill 1:1 simple properties
		for(DomainEntityInfo domainEntityInfo : doInfosList) {
			ClassificationInfo objectToProcess = new ClassificationInfo();
			importObjectPropertiesUtils.setObjectProperties(domainEntityInfo, objectToProcess, recordToProcess);
			result.add(objectToProcess);
		}
		return result;
	}


}
