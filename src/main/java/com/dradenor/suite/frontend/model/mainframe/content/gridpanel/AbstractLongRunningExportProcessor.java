/*
 * Runs a file export on a single background thread as the user who started it, then lets the main
 * frame poll until it finishes and offers the produced file for download. processExport reads the
 * current login on the calling thread and submits a task that calls generate() inside
 * authenticationRunner.runAs with that login. It then registers an ILongRunningOperation:
 * isCompleted checks the Future, and onCompleted fetches the file and passes
 * getDownloadingData(file) to ViewUtility.downloadFile. Subclasses supply generate and
 * getDownloadingData. authenticationRunner is injected into each instance because the class is
 * @Configurable.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.model.common.command.file.download.IDownloadingData;
import com.dradenor.suite.view.model.common.operation.ILongRunningOperation;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.utils.ViewUtility;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public abstract class AbstractLongRunningExportProcessor {
    private static final Logger log = Log.getLogger( AbstractLongRunningExportProcessor.class);

    @Autowired
    @Qualifier( "authenticationRunner")
    private AuthenticationRunner authenticationRunner;

    private final IMMainFrame mainFrame;

    public AbstractLongRunningExportProcessor( IMMainFrame mainFrame) {
        this.mainFrame = Preconditions.checkNotNull( mainFrame);
    }

    public void processExport() {
        // The login is taken here, before submission, because the worker thread does not read
        // CurrentUser itself; it only receives this value and passes it to runAs.
        final String accountLogin = CurrentUser.get().getLogin();
        // A new single-thread executor is made for each export, so several exports started by the
        // panel do not queue behind one another.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            final Future<File> exportTask = executorService.submit( new Callable<File>() {
                @Override
                public File call() throws Exception {
                    // A one-element array lets the anonymous ICommand, whose execute returns
                    // nothing, hand the generated file back to call().
                    final File[] file = new File[ 1];
                    authenticationRunner.runAs( new ICommand() {
                        @Override
                        public void execute() {
                            log.debug( "About to process grid export");
                            file[ 0] = generate();
                            log.debug( "Grid export processing - done");
                        }
                    }, accountLogin);
                    return file[ 0];
                }
            });
            mainFrame.waitForLongRunningOperation( new ILongRunningOperation() {
                @Override
                public boolean isCompleted() {
                    return exportTask.isDone();
                }

                @Override
                public void onCompleted() {
                    // The result is read only once the Future reports done, so the 1000 ms timeout
                    // does not come into play in normal use. If generate threw, get raises an
                    // ExecutionException, which is rethrown wrapped in a RuntimeException.
                    if ( exportTask.isDone()) {
                        File file;
                        try {
                            file = exportTask.get( 1000, TimeUnit.MILLISECONDS);
                        }
                        catch ( Exception ex) {
                            throw new RuntimeException( ex);
                        }
                        // A null from generate starts no download.
                        if ( file != null) {
                            ViewUtility.downloadFile( getDownloadingData( file));
                        }
                    }
                }
            });
        }
        finally {
            // shutdown stops the executor from taking new tasks but does not cancel the export
            // already submitted. Its thread ends after that task completes.
            executorService.shutdown();
        }
    }

    protected abstract File generate();

    protected abstract IDownloadingData getDownloadingData( File file);
}
