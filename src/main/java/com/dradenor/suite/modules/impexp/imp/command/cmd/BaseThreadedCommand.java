/*
 * Runs an import command's work in a process thread built by subclasses, either submitted to the
 * task executor or run in the calling thread. execute creates the thread, configures it with the
 * user login, system-user flag, authentication runner, service and processor and test flags, then
 * applies the before-start hook and runs or submits it. The command acts as the thread's
 * completion callback: actionPerformed applies the after-end hook and forwards the result to the
 * caller's callback, or throws when there is no callback and an error occurred. onEndAction and
 * processThread are kept on the instance, so a later execute replaces them.
 */
package com.dradenor.suite.modules.impexp.imp.command.cmd;

import com.dradenor.suite.common.threads.TaskThreadExecutor;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.account.system.SystemAccount;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.impl.ImpExpContextAwareCommandResult;
import com.dradenor.suite.modules.impexp.imp.command.process.BaseImpExpProcessThread;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExpError;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public abstract class BaseThreadedCommand<ImpExp extends IImpExp, ImpExpError extends IImpExpError,
        ImpExpContext extends IImpExpContext<ImpExp>> extends BaseImportCommand<ImpExp, ImpExpError, ImpExpContext>
        implements IActionPerformedCallback {
    private Logger log = Log.getLogger(BaseThreadedCommand.class);

    @Autowired
    private TaskThreadExecutor taskThreadExecutor;
    /**
     * Set on each execute and read in actionPerformed, which may run on the executor thread.
     */
    IActionPerformedCallback onEndAction;

    /**
     * Null until execute creates it; stop and isProcessStopped check for that.
     */
    private BaseImpExpProcessThread processThread;

    private boolean runProcessors = true;

    /**
     * ImportCommandFactory sets this from the import's one-thread-process setting for check and
     * store commands.
     */
    boolean runInParentThread = false;

    private AuthenticationRunner authenticationRunner;

    public boolean isRunInParentThread() {
        return runInParentThread;
    }

    public void setRunInParentThread(boolean runInParentThread) {
        this.runInParentThread = runInParentThread;
    }

    public AuthenticationRunner getAuthenticationRunner() {
        return authenticationRunner;
    }

    public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
        this.authenticationRunner = authenticationRunner;
    }

    public void setRunProcessors(boolean runProcessors) {
        this.runProcessors = runProcessors;
    }

    @Override
    public void stop() {
        // Only sets the stop flag on the thread; it neither interrupts the thread nor waits for
        // it.
        if (processThread != null) {
            processThread.setStopped(true);
        } else {
            log.error("Can't invoke 'stop' method: processThread is null.");
        }
    }

    public boolean isProcessStopped() {
        // Reports false before any execute has created a thread.
        return processThread != null ? processThread.isStopped() : false;
    }

    private Account resolveUserToExecuteImport(IImpExpContext importContext) {
        // Prefers the user bound to the calling thread and falls back to the account stored on the
        // import.
        return CurrentUser.get() != null ? CurrentUser.get() : importContext.getImpExp().getAccount();
    }

    private String getUserLogin(Account account) {
        // With no account the login stays null, and the thread receives that null.
        String userLogin = null;
        if (account != null) {
            userLogin = account.getLogin();
        } else {
            log.error("Current account is null");
        }
        return userLogin;
    }

    private boolean isSystemUser(Account account) {
        // A null account is not a SystemAccount, so it yields false.
        return account instanceof SystemAccount ? true : false;
    }

    public void execute(ImpExpContext impExpCtx, IActionPerformedCallback onEndAction) {
        // Stored before anything can fail, so the catch path below can still reach the caller's
        // callback.
        this.onEndAction = onEndAction;
        try {

            // The thread gets this command, not onEndAction, as its callback, so completion always
            // passes through actionPerformed first.
            processThread = createProcessThread(impExpCtx, this);

            setBeforeProcessStartProperties(impExpCtx);
            // Example: testMode false and runInParentThread false submits the thread and returns
            // at once; if either is true the thread runs inline and execute returns only after
            // processing.
            if (!isTestMode() && !runInParentThread)
                taskThreadExecutor.submit(processThread, "ImportExportTask");
            else
                processThread.run();

        } catch (Throwable ex) {
            // Any failure in creating the thread, in the before-start hook, or while submitting or
            // running it becomes a result carrying the exception and the context, and goes through
            // the normal completion path.
            actionPerformed(new ImpExpContextAwareCommandResult(ex, impExpCtx), ex);
        }
    }

    public BaseImpExpProcessThread createProcessThread(IImpExpContext importContext, IActionPerformedCallback onEndAction) {
        BaseImpExpProcessThread thread = createProcessThread1(importContext, onEndAction);

        Account userToExecuteImport = resolveUserToExecuteImport(importContext);

        thread.setCurrentUserLogin(getUserLogin(userToExecuteImport));
        thread.setSystemUser(isSystemUser(userToExecuteImport));
        thread.setAuthenticationRunner(authenticationRunner);
        thread.setImpExpService(getImpExpService());
        thread.setRunProcessors(runProcessors);
        thread.setTestMode(isTestMode());

        return thread;
    }

    /**
     * The subclass builds the concrete thread; createProcessThread then fills in the shared
     * settings.
     */
    protected abstract BaseImpExpProcessThread createProcessThread1(IImpExpContext importContext, IActionPerformedCallback onEndAction);

    public void actionPerformed(IImportActionResult commandResult) {
        // The normal completion path carries no exception, so when there is no outer callback
        // nothing is thrown.
        actionPerformed(commandResult, null);
    }

    public void actionPerformed(IImportActionResult commandResult, Throwable ex) {
        try {

            doAfterProcessEndActions(commandResult);

        } catch (Throwable e) {

            log.error("Exception during CheckStoreCommand.actionPerformed()", e);

            // Only a successful result is downgraded; a result that already failed keeps its
            // original cause.
            if (commandResult.getResultCode() == ImportCommandResultCode.OK) {
                commandResult.setResultCode(ImportCommandResultCode.FAIL);
                commandResult.setErrorCause(e);
            }
            // An exception passed in takes precedence over one from the after-end hook.
            ex = ex != null ? ex : e;
        }

        // With a callback, errors appear only in the result; without one, any exception is wrapped
        // in ImpExpException and thrown on whichever thread called actionPerformed.
        if (onEndAction != null) {
            onEndAction.actionPerformed(commandResult);
        } else if (ex != null) {
            throw new ImpExpException(ex);
        }
    }

    protected void doAfterProcessEndActions(IImportActionResult commandResult) {
        // Expects an ImpExpContextAwareCommandResult carrying the context; any other result type
        // raises ClassCastException, which actionPerformed turns into a failed result.
        ImpExpContext ctx = (ImpExpContext) ((ImpExpContextAwareCommandResult) commandResult).getImpExpContext();

        setAfterProcessEndProperties(ctx);
    }

    @Transactional
    protected void setBeforeProcessStartProperties(ImpExpContext ctx) {
        // Refreshes the context's import through the service before the hook reads or changes it.
        getImpExpService().refreshPessimistic(ctx);
        IImpExp impExpObj = ctx.getImpExp();

        setBeforeProcessStartProperties1(impExpObj);

        // Only in test mode is the changed import written back here through update.
        if (isTestMode()) {
            getImpExpService().update((ImpExp) impExpObj);
        }
    }

    protected abstract void setBeforeProcessStartProperties1(IImpExp impExpObj);

    @Transactional
    protected void setAfterProcessEndProperties(ImpExpContext ctx) {
        // Applies the same refresh step before the after-end hook.
        getImpExpService().refreshPessimistic(ctx);

        IImpExp impExpObj = ctx.getImpExp();
        setAfterProcessEndProperties1(impExpObj);

        if (isTestMode()) {
            getImpExpService().update((ImpExp) impExpObj);
        }
    }

    protected abstract void setAfterProcessEndProperties1(IImpExp impExpObj);
}
