/*
 * Runs the save-and-finish step of a form panel: when the guard holds, it drives the panel's
 * handlers through three phases in order (before, main, after), each sent through one
 * PersistingProcessorHandlerNotifier, and then turns failures into onSaveAndFinishError callbacks.
 * Errors collected per sub-tab group are each reported through doExceptionHandling, and only the
 * one tied to the main sub-tab group is rethrown. A lock conflict reports the error and opens a
 * dialog whose approve button updates the object's version and retries through the factory. An
 * interruption ends the call quietly, and other business errors are reported and rethrown.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveAndFinishHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveAndFinishProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorNotificationException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier.ProcessorHandlerNotifier;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.exception.business.OptimisticLockingException;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.IConfirmationDialog;

public class SaveAndFinishProcessorImpl<PH extends SaveAndFinishHandler> extends PersistingProcessorImpl<PH> implements SaveAndFinishProcessor {

    public SaveAndFinishProcessorImpl(final ProcessorFactory processorFactory) {
        super(processorFactory);
    }

    /**
     * The processorHandler argument is not what the phase commands receive, because each command's
     * own parameter shadows it and gets whatever handler the notifier supplies; the argument is
     * reused only for the retry after a lock conflict.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void process(final IDomainObjectFormPanel formPanel, final SaveAndFinishHandler processorHandler) {
        // Both arguments are required; with assertions off, a null panel fails at the isChanged
        // call in the guard.
        assert formPanel != null;
        assert processorHandler != null;
        // Example: an unchanged panel in EDIT_NEW fails both tests and no phase runs, while an
        // unchanged panel in any other lifecycle still goes through all three phases.
        try {
            /*
             * Save and finish only if the form panel has changed or is not in the EDIT_NEW
             * lifecycle.
             */
            if (formPanel.isChanged() || formPanel.getLifecycle() != FormPanelLifecycle.EDIT_NEW) {
                // One notifier is shared by the three phases; if a phase throws, the later phases
                // are skipped and control goes straight to the matching catch clause.
                final PersistingProcessorHandlerNotifier handlerNotifier = new PersistingProcessorHandlerNotifier(this);

                /*
                 * onBeforeSaveAndFinish
                 */
                handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
                    @Override
                    public void execute(final PH processorHandler) {
                        processorHandler.onBeforeSaveAndFinish();
                    }
                });

                /*
                 * onSaveAndFinish
                 */
                handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
                    @Override
                    public void execute(final PH processorHandler) {
                        processorHandler.onSaveAndFinish();
                    }
                });

                /*
                 * onAfterSaveAndFinish
                 */
                handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
                    @Override
                    public void execute(final PH processorHandler) {
                        // Reached only when both earlier phases returned normally.
                        processorHandler.onAfterSaveAndFinish();
                    }
                });
            }
        } catch (final PersistingProcessorException ex) {
            // Every collected exception is reported, but only one from the main sub-tab group is
            // rethrown; if several match, the last one in the list wins, and if none match,
            // process returns normally after reporting.
            ProcessorNotificationException exceptionInMainSubTabGroup = null;
            for (final ProcessorNotificationException curException : ex.exceptions) {
                if (curException.getSubTabGroup().equals(formPanel.getMainSubTabGroup())) {
                    exceptionInMainSubTabGroup = curException;
                }
                // The cause is cast to RuntimeException, so each collected exception is expected
                // to wrap an unchecked cause.
                doExceptionHandling((RuntimeException) curException.getCause(), curException.getSubTabGroup(), formPanel);
            }
            if (exceptionInMainSubTabGroup != null) {
                // The wrapped cause, not the wrapper, is rethrown, so callers see the original
                // exception type.
                RuntimeException exception = (RuntimeException) exceptionInMainSubTabGroup.getCause();
                throw exception;
            }
        } catch (final OptimisticLockingException ex) {
            // This clause precedes the BusinessException one, so a lock conflict matching both
            // lands here and is not rethrown; handlers are told of the error before the dialog is
            // shown.
            doExceptionHandling(ex, formPanel.getMainSubTabGroup(), formPanel);

            /*
             * Creating and showing modal dialog
             */
            final IConfirmationDialog optimisticLockingModalDialog = new ConfirmationDialog("modalDialog.optimisticLocking.title",
                    "modalDialog.optimisticLocking.message");
            // On approval, a versionable object gets its version updated first, then a new
            // processor from the factory runs the whole process again with the same panel and
            // original handler.
            optimisticLockingModalDialog.getApproveButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    if (formPanel.getObject() instanceof IDomainObjectVersionable) {
                        DomainObjectUtil.updateVersion((IDomainObjectVersionable) formPanel.getObject());
                    }
                    processorFactory.createSaveAndFinishProcessor().process(formPanel, processorHandler);
                }
            }).setTitle("button.save");
            // Showing the dialog ends this call; the retry happens only if the approve button is
            // clicked.
            formPanel.getMainFrame().showModalDialog((IMModalDialog) optimisticLockingModalDialog);
        } catch (final ProcessorInterruptionException e) {
            /*
             * Suppress exception
             */
        } catch (final BusinessException ex) {
            // Any other business error is reported against the main sub-tab group, then rethrown
            // unchanged to the caller.
            doExceptionHandling(ex, formPanel.getMainSubTabGroup(), formPanel);
            throw ex;
        }
    }

    /**
     * Reports ex by calling onSaveAndFinishError on the handler the notifier supplies for this
     * panel; subTabGroup must be non-null.
     */
    protected void doExceptionHandling(final RuntimeException ex, final ISubTabGroup subTabGroup, final IDomainObjectFormPanel formPanel) {
        assert subTabGroup != null;

        final ProcessorHandlerNotifier<PH> notifier = new ProcessorHandlerNotifier<PH>(this);
        notifier.notify(formPanel, new IProcessorCommand<PH>() {
            @Override
            public void execute(final PH processorHandler) {
                processorHandler.onSaveAndFinishError(ex);
            }
        });
    }

}
