/*
 * Base for import processors that holds the state the run driver sets before processing: a type,
 * per-record OK and fail callbacks, a stop flag, services and a test-mode flag. Subclasses
 * implement process and use the callback getters to report each record. BaseImpExpProcessThread
 * calls setCallbacks and then process, and its callbacks call setStopped to pass a stop request
 * through.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.services.IImpExpService;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Template/pattern for import processor
 */
public abstract class BaseImportProcessor<ImpExpCtx extends IImpExpContext> implements IImportProcessor<ImpExpCtx> {

    // processor protocol/execution log
    private Logger log = Log.getLogger(BaseImportProcessor.class);

    /**
     * Type of the processor
     */
    private ImportProcessorType processorType;

    /**
     * Read and written only through the synchronized accessors, so a value set on one thread is
     * visible to a processing loop on another.
     */
    private boolean stopped;

    private IActionPerformedCallback onRowProcessedOkCallback;
    private IActionPerformedCallback onRowProcessedFailCallback;

    /**
     * Filled by Spring field injection, while the other services arrive through setters.
     */
    @Autowired
    NServiceRegister nServiceRegister;


    /**
     * Instance of services
     */
    private IImpExpService impExpService;

    private ImpExpUtils impExpUtils;

    /**
     * Defaults to false; BaseImpExpProcessThread.getProcessorByName overwrites it from the
     * driver's testMode before each lookup returns.
     */
    boolean testMode = false;


    /**
     * Replaces any callbacks from an earlier run; the driver calls this for each processor right
     * before process().
     */
    @Override
    public void setCallbacks(final IActionPerformedCallback onRowProcessedOkCallback,
                             final IActionPerformedCallback onRowProcessedFailCallback)
    {
        this.onRowProcessedOkCallback = onRowProcessedOkCallback;
        this.onRowProcessedFailCallback = onRowProcessedFailCallback;
    }


    /**
     * Both getters return null until setCallbacks has been called.
     */
    public IActionPerformedCallback getOnRowProcessedOkCallback() {
       return onRowProcessedOkCallback;
    }
    public IActionPerformedCallback getOnRowProcessedFailCallback() {
        return onRowProcessedFailCallback;
    }




    @Override
    public ImportProcessorType getProcessorType() {
        return processorType;
    }

    public void setProcessorType(ImportProcessorType processorType) {
        this.processorType = processorType;
    }

    @Override
    public synchronized boolean isStopped() {
        return stopped;
    }

    @Override
    public synchronized void setStopped(final boolean stopped) {
        this.stopped = stopped;
    }

    protected IImpExpService getImpExpService() {
        return impExpService;
    }

    public void setImpExpService(IImpExpService impExpService) {
        this.impExpService = impExpService;
    }

    public ImpExpUtils getImpExpUtils() {
        return impExpUtils;
    }

    public void setImpExpUtils(ImpExpUtils impExpUtils) {
        this.impExpUtils = impExpUtils;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
