/*
 * Builds the lookup container of assessment templates that a QLF import needs before records are
 * processed. getQLFInputObjectsContainer first scans every record's domain objects to gather the
 * distinct template codes into the qlfTemplateCodes field. It then loads each template by code,
 * initializes its questionnaire with the last released version and stores it in a new
 * QLFInputObjectsContainer. The checker and persister both call this from their pre-process step,
 * with all records already read.
 */
package com.dradenor.suite.modules.qlf.importdefinition;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.impexp.imp.IInputObjectsContainer;
import com.dradenor.suite.modules.impexp.imp.command.process.ProcessRecordInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.importdefinition.context.QLFInputObjectsContainer;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.loaders.SpontaneousAssessmentTemplateLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class QLFInputObjectsProcessor
{
    /**
     * Distinct template codes gathered by collectTemplateCodes and read by
     * loadObjectsAndPutIntoContainer; the set keeps one entry per code however many records share
     * it.
     */
    private Set<String> qlfTemplateCodes = new HashSet<String>();
    
    /**
     * The generic loader is cast to SpontaneousAssessmentTemplateLoader when used, so the injected
     * instance must be of that type.
     */
    @Operator(SpontaneousAssessmentTemplate.class)
    private Loader<SpontaneousAssessmentTemplate> spontaneousAssessmentTemplateLoader;
    
    @Autowired
    QuestionnaireInitializer questionnaireInitializer;
    
    /**
     * Runs both steps on the given records and returns a fresh container. If the bundle has no
     * domain objects, the container comes back empty.
     */
    public IInputObjectsContainer getQLFInputObjectsContainer(List<ProcessRecordInfo> allRecordsBundle)
    {
        IInputObjectsContainer objectsContainer = new QLFInputObjectsContainer();
        // Codes must be collected before loading, because the loading loop reads only the set this
        // step fills.
        collectTemplateCodes(allRecordsBundle);
        loadObjectsAndPutIntoContainer(objectsContainer);
        
        return objectsContainer;
    }
    
    private void loadObjectsAndPutIntoContainer(IInputObjectsContainer objectsContainer)
    {
        for (String templateCode : qlfTemplateCodes)
        {
            // The cast is needed for loadTemplateByCode, which the plain Loader type does not
            // declare.
            SpontaneousAssessmentTemplate assessmentTemplate = ((SpontaneousAssessmentTemplateLoader)spontaneousAssessmentTemplateLoader).loadTemplateByCode(templateCode);
            
            // A code with no matching template is skipped, so the container holds no entry for it
            // and a later lookup by that code returns null.
            if (assessmentTemplate != null)
            {
                // The questionnaire is initialized before the template goes into the container, so
                // every stored template already carries its last released questionnaire.
                questionnaireInitializer.initializeQuestionnaireWithLastReleased(assessmentTemplate.getQuestionnaire());
                ((QLFInputObjectsContainer)objectsContainer).putTemplateObject(assessmentTemplate);
            }
        }
     
    }
    
    private void collectTemplateCodes(List<ProcessRecordInfo> allRecordsBundle)
    {
        for (ProcessRecordInfo processRecordInfo : allRecordsBundle)
        {
            Set<Object> objectsToStore = processRecordInfo.getDomainObjectsToStore();
            // Records with no domain objects to store add no codes.
            if (objectsToStore == null)
            {
                continue;
            }
            for (Object o : objectsToStore)
            {
                // Assumes every stored object is a BasicImportInfo; any other type throws
                // ClassCastException here.
                BasicImportInfo importInfo = (BasicImportInfo)o;
                qlfTemplateCodes.add(importInfo.getTemplateCode());
            }            
        }
    }
}
