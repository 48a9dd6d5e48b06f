/*
 * Runnable that drives one import run. Under either a named login or the system identity, it gets
 * from subclasses the list of processor names and the processor for each name, attaches per-record
 * callbacks, runs the processors in order and hands the final result to onEndAction. The stopped
 * flag can be set from another thread through the synchronized setter. It is checked before each
 * processor and copied into the shared result and the current processor each time a record
 * callback fires. authenticationRunner must be set before run(), and impExpService is needed when
 * that call throws.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.impl.ImpExpContextAwareCommandResult;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.services.IImpExpService;

import java.util.List;

public abstract class BaseImpExpProcessThread implements Runnable {

    protected Logger log = Log.getLogger(BaseImpExpProcessThread.class);

    /**
     * Passed to runAs only when isSystemUser is false; for system runs it is only logged.
     */
    private String currentUserLogin;
    private boolean isSystemUser;

    protected IActionPerformedCallback onEndAction;

    protected IImpExpContext impExpContext;

    private boolean stopped;

    /**
     * When false, processors are still looked up and given callbacks, but process() is never
     * called, so the result stays OK.
     */
    private boolean runProcessors = true;  // true=normal mode, false = processors are not run
    /**
     * Package-private; getProcessorByName copies it into each BaseImportProcessor before it runs.
     */
    boolean testMode = false;

    private AuthenticationRunner authenticationRunner;

    private IImpExpService impExpService;

    public void setRunProcessors(boolean runProcessors) {
        this.runProcessors = runProcessors;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
        this.authenticationRunner = authenticationRunner;
    }

    public void setImpExpService(IImpExpService impExpService) {
        this.impExpService = impExpService;
    }

    public BaseImpExpProcessThread(final IImpExpContext impExpContext, IActionPerformedCallback onEndAction) {
        this.impExpContext = impExpContext;
        this.onEndAction = onEndAction;
    }

    public IActionPerformedCallback getOnEndAction() {
        return onEndAction;
    }

    public void setOnEndAction(IActionPerformedCallback onEndAction) {
        this.onEndAction = onEndAction;
    }

    /**
     * Synchronized so that a stop requested from another thread is seen by the worker running
     * executeProcessors.
     */
    public synchronized boolean isStopped() {
        return stopped;
    }

    public synchronized void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public IImpExpContext getImpExpContext() {
        return impExpContext;
    }

    /**
     * The parameter is the narrower IImportContext, while the constructor accepts any
     * IImpExpContext.
     */
    public void setImpExpContext(IImportContext impExpContext) {
        this.impExpContext = impExpContext;
    }

    public String getCurrentUserLogin() {
        return currentUserLogin;
    }

    public void setCurrentUserLogin(String currentUserLogin) {
        this.currentUserLogin = currentUserLogin;
    }

    public void setSystemUser(boolean isSystemUser) {
        this.isSystemUser = isSystemUser;
    }

    @Override
    public void run() {
        log.info(new StringBuilder("Import process will be executed under user with login '").append(currentUserLogin).append("'").toString());
        // A one-element holder shared with PerformActionCommand, which fills slot 0 and passes it
        // to onEndAction.
        final IImportActionResult[] commandResult = new IImportActionResult[1];
        try {
            PerformActionCommand command = new PerformActionCommand(commandResult);
            // Chooses the security identity: the stored login when isSystemUser is false,
            // otherwise the system user.
            if (!isSystemUser)
                authenticationRunner.runAs(command, currentUserLogin);
            else
                authenticationRunner.runAsSystem(command);

        } catch (Throwable ex) {
            // unexpected exception occurred during processing
            impExpService.saveError(impExpContext.getImpExp(), ex, false);

        }
    }

    /**
     * Inner class to separate processing run from actions (onEndAction) invocation
     * just to separate exceptions of processing and exceptions of client-defined actions
     */
    private class PerformActionCommand implements ICommand {

        /**
         * Slot 0 is written by execute() and is the same array created in run().
         */
        IImportActionResult[] commandResult;

        public PerformActionCommand(IImportActionResult[] commandResult) {
            this.commandResult = commandResult;
        }

        @Override
        public void execute() {
            // Any Throwable escaping executeProcessors becomes a FAIL result carrying the context,
            // so onEndAction always receives a non-null result.
            try {
                commandResult[0] = executeProcessors();
            } catch (Throwable ex) {
                commandResult[0] = new ImpExpContextAwareCommandResult(ex, impExpContext);
            }
            // The callback runs outside the try, so an exception it throws leaves execute()
            // instead of being turned into the result.
            if (onEndAction != null) {
                onEndAction.actionPerformed(commandResult[0]);
            }

        }
    }

    /**
     * Execute {@link IImportProcessor} based on configured {@link ImportDefinition}'s
     *
     * @return execution status after processing completed.
     */
    protected IImportActionResult executeProcessors() {
        // Starts as OK and is shared by the callbacks of every processor; only the outer catch
        // turns it into FAIL.
        ImpExpContextAwareCommandResult storeCommandResult = new ImpExpContextAwareCommandResult(ImportCommandResultCode.OK, getImpExpContext());
        try {
            // iterate over the processors configured in the import definition
            ImportDefinition importDefinition = getImpExpContext().getImportDefinition();

            final List<String> processorsNameList = getProcessorNamesList(importDefinition);

            // Example: with names [a, b, c], if a stop is requested while b runs, b's callbacks
            // mark the result and b as stopped, and the loop breaks before c.
            for (String processorName : processorsNameList) {
                if (isStopped()) {
                    break;
                }

                // Returns null for a name the subclass cannot resolve; that name is logged and
                // skipped, and the loop continues.
                IImportProcessor processor = getProcessorByName(importDefinition, processorName);
                if (processor != null) {
                    // Both callbacks only log and copy the current stop flag; neither changes the
                    // result code, so failed records alone do not make the run FAIL.
                    final IActionPerformedCallback onRecordProcessedCallback = new IActionPerformedCallback() {
                        @Override
                        public void actionPerformed(final IImportActionResult commandResult) {
                            log.debug("Callback RecordProcess Ok:"+commandResult);


                            storeCommandResult.setStopped(isStopped());
                            processor.setStopped(isStopped());
                        }
                    };

                    final IActionPerformedCallback onRecordErrorCallback = new IActionPerformedCallback() {
                        @Override
                        public void actionPerformed(final IImportActionResult commandResult) {
                                log.debug("Callback RecordProcess Fail:"+commandResult);



                                storeCommandResult.setStopped(isStopped());
                                processor.setStopped(isStopped());

                        }
                    };

                    // Callbacks are attached before process() so the processor can report every
                    // record it handles.
                    processor.setCallbacks(onRecordProcessedCallback, onRecordErrorCallback);


                    if (runProcessors) {
                        processor.process(getImpExpContext());
                    }
                } else {
                    log.error(String.format("Import definition '%s' contains processor with name '%s' which " +
                                    "not defined in spring context",
                            importDefinition.getId(), processorName));

                }
            }
        } catch (Throwable ex) {
            // A Throwable from the name list, a lookup or any processor ends the loop, so the
            // remaining processors do not run.
            storeCommandResult.setResultCode(ImportCommandResultCode.FAIL);
            storeCommandResult.setErrorCause(ex);
        }

        return storeCommandResult;
    }

    /**
     * Wraps the abstract lookup to pass the test mode to BaseImportProcessor instances only; a
     * null lookup fails instanceof and is returned unchanged.
     */
    protected IImportProcessor getProcessorByName(final ImportDefinition importDefinition, final String processorName) {
        IImportProcessor importProcessor = getProcessorByName1(importDefinition, processorName);
        if (importProcessor instanceof BaseImportProcessor) {
            ((BaseImportProcessor) importProcessor).setTestMode(isTestMode());
        }
        return importProcessor;
    }

    /**
     * Вернуть процессор по его имени, описанному в спринг конфигурационном файле. Это позволит
     * вносить изменения в конкретные реализации процессоров через конфигурационные файлы.
     *
     * @param importDefinition конфигурация описывающая/конфигурерующая процесс импорта
     * @param processorName    имя процессора, конфигурация которого описана в спринг .xml файле
     * @return процессор или null, если он не найден
     */
    protected abstract IImportProcessor getProcessorByName1(final ImportDefinition importDefinition, final String processorName);

    /**
     * A null list makes the for loop throw, and executeProcessors catches that and returns FAIL.
     */
    protected abstract List<String> getProcessorNamesList(final ImportDefinition importDefinition);


}
