/*
 * Converts one import record into a set of MeasureInfo objects. For each domain entity info listed
 * in the import definition, it creates an empty MeasureInfo and has ImportObjectPropertiesUtils
 * copy the record's values into it. The helper arrives through its setter and must be present
 * before any record is processed.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.processors;

import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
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
 * Measure import processor that checks the record.
 *
 *
 */
public class MeasureImportChecker extends StandartChecker
{
    
    /**
     * Copies record values onto MeasureInfo properties according to a DomainEntityInfo; only the
     * setter below assigns it, so it stays null until that setter is called.
     */
    private ImportObjectPropertiesUtils importObjectPropertiesUtils;

    public void setImportObjectPropertiesUtils(ImportObjectPropertiesUtils importObjectPropertiesUtils)
    {
        this.importObjectPropertiesUtils = importObjectPropertiesUtils;
    }

    /**
     * Processes the record.
     * @see com.dradenor.suite.modules.impexp.imp.command.process.StandartChecker#processInternal(com.dradenor.suite.modules.impexp.imp.context.IImportContext, com.dradenor.suite.modules.impexp.imp.datasource.IRecord) 
     */
    @Override
    protected Set<Object> processInternal(IImportContext importContext, IRecord<?> recordToProcess)
    {
        Set<Object> result = super.processInternal(importContext, recordToProcess);
        ImportDefinition importDefinition = importContext.getImportDefinition();

        // The new set collects one MeasureInfo per entity info; an import definition with an empty
        // list yields an empty set for the record.
        result = new HashSet<Object>();
        List<DomainEntityInfo> doInfosList = importDefinition.getDoInfosList();
        for (DomainEntityInfo domainEntityInfo : doInfosList)
        {
            MeasureInfo objectToProcess = new MeasureInfo();
            // Every MeasureInfo is filled from the same record, so two entity infos give two
            // objects built from one row; a missing helper fails here with NullPointerException.
            importObjectPropertiesUtils.setObjectProperties(domainEntityInfo, objectToProcess, recordToProcess);
            result.add(objectToProcess);
        }
        return result;
    }

}
