/*
 * Saves a form panel's object: a persisted object is first checked to still exist, then, if the
 * panel is changed or new, handlers are driven through before-save, save and after-save in that
 * order. Failures come back as onSaveError callbacks: errors gathered per sub-tab group are each
 * reported, and only the main group's one is rethrown. A lock conflict reports the error and opens
 * a dialog that can update the version and retry through the factory. An interruption is dropped,
 * and other business errors are reported and rethrown.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorNotificationException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier.ProcessorHandlerNotifier;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.exception.business.OptimisticLockingException;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.validation.validator.ExistObjectValidator;
import com.dradenor.suite.kernel.validation.validator.Validator;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.IConfirmationDialog;

import org.springframework.transaction.annotation.Transactional;

/**
 * The phase commands are typed on SaveHandler while the error callback is typed on PH, which is
 * bounded by SaveHandler, so both can reach the save callbacks.
 */
public class SaveProcessorImpl<PH extends SaveHandler> extends PersistingProcessorImpl<PH> implements SaveProcessor {

    public SaveProcessorImpl(ProcessorFactory processorFactory) {
        super(processorFactory);
    }

    @Override
    @Transactional
    public void process(final IDomainObjectFormPanel formPanel, final SaveHandler processorHandler) {
        // Both arguments are required; with assertions off, a null panel fails at getObject just
        // below.
        assert formPanel != null;
        assert processorHandler != null;

        // an already persisted object must still exist before it is saved
        IReference ref = formPanel.getObject();
        // A reference that is not an IDomainObject, or one whose isNew is true, skips the check
        // and goes straight to the save guard.
        if (ref instanceof IDomainObject && !((IDomainObject) ref).isNew()) {
            Validator validator = new ExistObjectValidator();
            // This runs before the try block, so anything validate throws bypasses every catch
            // clause below and fires no onSaveError callback.
            validator.validate(formPanel.getObject().toIdClassPair());
        }

        // Example: an unchanged panel in EDIT_NEW is still saved, while an unchanged panel in any
        // other lifecycle skips all three phases.
        try {
            /*
             * Save only if the form panel has changed or is in the EDIT_NEW lifecycle.
             */
            if (formPanel.isChanged() || formPanel.getLifecycle() == FormPanelLifecycle.EDIT_NEW) {
                // One notifier is shared by the three phases; if a phase throws, the later phases
                // are skipped and control goes straight to the matching catch clause.
                final PersistingProcessorHandlerNotifier handlerNotifier = new PersistingProcessorHandlerNotifier(this);

                /*
                 * onBeforeSave
                 */
                handlerNotifier.notify(formPanel, new IProcessorCommand<SaveHandler>() {
                    // The parameter shadows the method argument, so onBeforeSave goes to the
                    // handler the notifier supplies, not necessarily the one passed to process.
                    @Override
                    public void execute(final SaveHandler processorHandler) {
                        processorHandler.onBeforeSave();
                    }
                });

                /*
                 * onSave
                 */
                handlerNotifier.notify(formPanel, new IProcessorCommand<SaveHandler>() {
                    @Override
                    public void execute(final SaveHandler processorHandler) {
                        processorHandler.onSave();
                    }
                });

                /*
                 * onAfterSave
                 */
                handlerNotifier.notify(formPanel, new IProcessorCommand<SaveHandler>() {
                    @Override
                    public void execute(final SaveHandler processorHandler) {
                        // Reached only when onBeforeSave and onSave both returned normally.
                        processorHandler.onAfterSave();
                    }
                });
            }
        } catch (PersistingProcessorException ex) {
            // Every collected exception is reported, but only one from the main sub-tab group is
            // rethrown; if several match, the last in the list wins, and if none match, process
            // returns normally after reporting.
            ProcessorNotificationException exceptionInMainSubTabGroup = null;
            for (ProcessorNotificationException curException : ex.exceptions) {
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
        } catch (OptimisticLockingException ex) {
            // This clause precedes the BusinessException one, so a lock conflict matching both
            // lands here and is not rethrown; handlers are told of the error before the dialog
            // appears.
            doExceptionHandling(ex, formPanel.getMainSubTabGroup(), formPanel);

            /*
             * Creating and showing modal dialog
             */
            final IConfirmationDialog optimisticLockingModalDialog = new ConfirmationDialog("modalDialog.optimisticLocking.title",
                    "modalDialog.optimisticLocking.message");
            optimisticLockingModalDialog.getApproveButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    if (formPanel.getObject() instanceof IDomainObjectVersionable) {
                        DomainObjectUtil.updateVersion((IDomainObjectVersionable) formPanel.getObject());
                    }
                    // The factory yields a new processor, so the retry runs process in full again,
                    // including the existence check, the guard and its own error handling.
                    processorFactory.createSaveProcessor().process(formPanel, processorHandler);
                }
            }).setTitle("button.save");
            // Showing the dialog ends this call; the retry happens only if the approve button is
            // clicked.
            formPanel.getMainFrame().showModalDialog((IMModalDialog) optimisticLockingModalDialog);
        } catch (ProcessorInterruptionException e) {
            /*
             * Suppress exception
             */
        } catch (BusinessException ex) {
            // Any other business error is reported against the main sub-tab group, then rethrown
            // unchanged to the caller.
            doExceptionHandling(ex, formPanel.getMainSubTabGroup(), formPanel);
            throw ex;
        }
    }

    /**
     * Reports ex by calling onSaveError on the handler the notifier supplies for this panel;
     * subTabGroup must be non-null, and the unchecked suppression covers the PH-typed command.
     */
    @SuppressWarnings("unchecked")
    protected void doExceptionHandling(final RuntimeException ex, final ISubTabGroup subTabGroup, final IDomainObjectFormPanel formPanel) {
        assert subTabGroup != null;

        final ProcessorHandlerNotifier<PH> notifier = new ProcessorHandlerNotifier<PH>(this);
        notifier.notify(formPanel, new IProcessorCommand<PH>() {
            @Override
            public void execute(final PH processorHandler) {
                processorHandler.onSaveError(ex);
            }
        });
    }

}
