/*
 * Turns one import record into ProjectInfo objects, one for each domain entity info listed in the
 * import definition held by the context. The standard checker's processing runs first, and then
 * each object is filled from the record by ImportObjectPropertiesUtils. That helper must be
 * injected through the setter before any record is processed.
 */
package com.dradenor.suite.modules.dev.importdefinition.project.processors;

import com.dradenor.suite.modules.dev.importdefinition.project.structure.ProjectInfo;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartChecker;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Extension of the standart checker for import. 
 *
 */
public class ProjectImportChecker extends StandartChecker {

    private ImportObjectPropertiesUtils importObjectPropertiesUtils;

    /**
     * @param importObjectPropertiesUtils the importObjectPropertiesUtils to set
     */
    public void setImportObjectPropertiesUtils(ImportObjectPropertiesUtils importObjectPropertiesUtils) {
        this.importObjectPropertiesUtils = importObjectPropertiesUtils;
    }
    
    @Override
    protected Set<Object> processInternal(IImportContext importContext, IRecord<?> recordToProcess) {    
        Set<Object> result = super.processInternal(importContext, recordToProcess);

        ImportDefinition importDefinition = importContext.getImportDefinition();
        result = new HashSet<Object>();

        // now process the record itself according to DoInfos 
        List<DomainEntityInfo> doInfosList = importDefinition.getDoInfosList();
        // Each entry gets its own new ProjectInfo, filled by that entry's field mapping. If the
        // definition lists no entries, the returned set is empty.
        for (DomainEntityInfo domainEntityInfo : doInfosList) {
            ProjectInfo objectToProcess = new ProjectInfo();
            importObjectPropertiesUtils.setObjectProperties(domainEntityInfo, objectToProcess, recordToProcess);
            result.add(objectToProcess);
        }
        return result;
    }
}
