/*
 * Checker step of the QLF import. In its pre-process step it reads all records once and asks
 * QLFInputObjectsProcessor for the template container, which it stores in the import context. It
 * then releases and clears the data source and re-initializes the context. For each record it
 * builds one AssessmentInfo per domain entity in the import definition, filled from the record by
 * ImportObjectPropertiesUtils.
 */
package com.dradenor.suite.modules.qlf.importdefinition.processors;

import com.dradenor.suite.modules.impexp.imp.IInputObjectsContainer;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.command.process.ProcessRecordInfo;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartChecker;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.context.impl.StandartImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.qlf.importdefinition.QLFInputObjectsProcessor;
import com.dradenor.suite.modules.qlf.importdefinition.structure.AssessmentInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class QLFImportChecker extends StandartChecker
{
    /**
     * Set through the setter; processInternal uses it for every record, so it must be set before
     * processing or a NullPointerException follows.
     */
    private ImportObjectPropertiesUtils importObjectPropertiesUtils;
    
    @Autowired
    private QLFInputObjectsProcessor inputObjectsProcessor;
    
    public void setImportObjectPropertiesUtils(ImportObjectPropertiesUtils importObjectPropertiesUtils)
    {
        this.importObjectPropertiesUtils = importObjectPropertiesUtils;
    }

    @Override
    protected Set<Object> processInternal(IImportContext importContext, IRecord<?> recordToProcess)
    {
        // The parent's checks still run, but their returned set is replaced below.
        @SuppressWarnings("unused")
        Set<Object> result = super.processInternal(importContext, recordToProcess);
        ImportDefinition importDefinition = importContext.getImportDefinition();
        
        // The result holds one AssessmentInfo for each DomainEntityInfo; a definition with no
        // entities yields an empty set.
        result = new HashSet<Object>();
        List<DomainEntityInfo> doInfosList = importDefinition.getDoInfosList();
        for (DomainEntityInfo domainEntityInfo : doInfosList)
        {
            AssessmentInfo objectToProcess = new AssessmentInfo();
            // Copies the record's values into the new object as that entity's mapping describes.
            importObjectPropertiesUtils.setObjectProperties(domainEntityInfo, objectToProcess, recordToProcess);
            
            result.add(objectToProcess);
        }
        
        return result;
    }
    
    @Override
    protected void doPreProcessAction(IImportContext importContext)
    {
        IImportDataSource dataSource = importContext.getDataSource();
        
        // Reads every record up front so all template codes are known before any single record is
        // checked.
        List<ProcessRecordInfo> allRecordsBundle = readObjectsToProcess(dataSource, importContext);
           
        // The container is stored in the context, where later steps can look templates up by code.
        IInputObjectsContainer objectsContainer = inputObjectsProcessor.getQLFInputObjectsContainer(allRecordsBundle);
        importContext.setInputObjectsContainer(objectsContainer);

            
        // The data source was consumed by the full read above, so it is released and cleared
        // before the context is re-initialized for the per-record pass.
        resetDataSource(importContext);
        reInitialize(importContext);
    }
    
    private void resetDataSource(IImportContext importContext)
    {
        // The cast requires the context to be a StandartImportContext; IImportContext is not used
        // here to set the data source.
        importContext.getDataSource().release();
        ((StandartImportContext)importContext).setDataSource(null);
    }


}
