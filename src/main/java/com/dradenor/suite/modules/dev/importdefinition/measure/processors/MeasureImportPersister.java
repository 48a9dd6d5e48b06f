/*
 * Stores each checked measure by handing it to the measure import service, which creates the
 * measure, runs its tasks and finishes it in the workflow.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.processors;

import com.dradenor.suite.modules.dev.importdefinition.measure.services.MeasureImportService;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartPersister;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Measure import processor
 *
 *
 */
public class MeasureImportPersister extends StandartPersister
{
    @Autowired
    @Qualifier("meaImportService")
    private MeasureImportService measureImportService;

    /**
     * Ignores the domain entity info and always yields an empty MeasureInfo.
     */
    @Override
    protected Object createNewObject(DomainEntityInfo domainEntityInfo)
    {
        return new MeasureInfo();
    }
    
    @Override
    protected void processObjectToStore(IImportContext impCtx, Object objToStore)
    {
        // Objects reaching this point must be MeasureInfo; anything else fails here with
        // ClassCastException.
        MeasureInfo measureInfo = (MeasureInfo) objToStore;
        // The context is passed on first because the service reads the import context when it
        // saves attachments inside initiateMeasure.
        measureImportService.setImportContext(impCtx);
        measureImportService.initiateMeasure(measureInfo);
    }
}
