/*
 * Persister step of the QLF import: it turns each stored AssessmentInfo into an imported
 * assessment. Its pre-process step matches the checker's: it reads all records, builds the
 * template container, stores it in the context, then releases the data source and re-initializes.
 * Each object to store is passed to the qlfImportAssessmentService bean. That bean runs in a fixed
 * order: set the context, prepare the workflow object, validate, answer, release, then execute the
 * import task.
 */
package com.dradenor.suite.modules.qlf.importdefinition.processors;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.IInputObjectsContainer;
import com.dradenor.suite.modules.impexp.imp.command.process.ProcessRecordInfo;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartPersister;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.context.impl.StandartImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;
import com.dradenor.suite.modules.qlf.importdefinition.QLFInputObjectsProcessor;
import com.dradenor.suite.modules.qlf.importdefinition.services.ImportAssessmentService;
import com.dradenor.suite.modules.qlf.importdefinition.structure.AssessmentInfo;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;

public class QLFImportPersister extends StandartPersister implements BeanFactoryAware
{
    private Logger logger = Log.getLogger(QLFImportPersister.class);

    /**
     * Set by Spring through setBeanFactory, and used to fetch the assessment service for each
     * stored object.
     */
    private BeanFactory beanFactory;

    @Autowired
    private QLFInputObjectsProcessor inputObjectsProcessor;

    /**
     * Every domain entity maps to a new AssessmentInfo, whatever the entity info says.
     */
    @Override
    protected Object createNewObject(DomainEntityInfo domainEntityInfo)
    {
        return new AssessmentInfo();
    }

    @Override
    protected void processObjectToStore(IImportContext impCtx, Object objToStore)
    {
        // Objects to store come from createNewObject, so they are AssessmentInfo instances.
        AssessmentInfo assessmentInfo = (AssessmentInfo)objToStore;
        logger.info("Start processing assessment for supplier: " + assessmentInfo.getSupplierCode());
        
        // Fetched by name for each object instead of injected once. Whether a new instance comes
        // back depends on the bean's scope.
        ImportAssessmentService qlfImportAssessmentService = (ImportAssessmentService)beanFactory.getBean("qlfImportAssessmentService");
        // The context must be set first, since the later steps run against it.
        qlfImportAssessmentService.setImportContext(impCtx);
        // Prepare must come before validate, answer and release, which work on the prepared
        // assessment.
        qlfImportAssessmentService.prepareWorkflowObject(assessmentInfo);
        qlfImportAssessmentService.validate();
        qlfImportAssessmentService.answerAssessment(assessmentInfo);
        // Release comes after answering, so the released assessment carries the imported answers.
        qlfImportAssessmentService.releaseAssessment();
        qlfImportAssessmentService.executeImportTask();
    }

    /**
     * Builds the template container before any object is stored, so per-object steps can resolve
     * templates by code.
     */
    @Override
    protected void doPreProcessAction(IImportContext importContext)
    {
        IImportDataSource dataSource = importContext.getDataSource();
        
        List<ProcessRecordInfo> allRecordsBundle = readObjectsToProcess(dataSource, importContext);
           
        IInputObjectsContainer objectsContainer = inputObjectsProcessor.getQLFInputObjectsContainer(allRecordsBundle);
        importContext.setInputObjectsContainer(objectsContainer);

            
        // Release and clear the consumed data source so reInitialize can set up a fresh pass over
        // the records.
        resetDataSource(importContext);
        reInitialize(importContext);
    }
    
    private void resetDataSource(IImportContext importContext)
    {
        importContext.getDataSource().release();
        ((StandartImportContext)importContext).setDataSource(null);
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException
    {
        this.beanFactory = beanFactory;
    }

}
