/*
 * Handles exceptions so that six listed business exception types, and their subclasses, go to the
 * base ExceptionHandler handling. Any other throwable is handled according to a descriptor. If the
 * descriptor has a non-empty redirect URL, the exception is logged, the session is invalidated and
 * a RedirectToUrlException sends the browser there. Otherwise a configured custom command runs,
 * and with neither set the base handling applies.
 */
package com.dradenor.suite.frontend.exception.handler;

import com.dradenor.suite.common.exception.business.ConstraintViolationBusinessException;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.frontend.exception.handler.descriptor.IRedirectOnErrorDescriptor;
import com.dradenor.suite.frontend.exception.handler.descriptor.RedirectOnErrorDescriptor;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.exception.business.ObjectIsMarkedAsDeletedException;
import com.dradenor.suite.kernel.exception.business.WrongObjectSelectedException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationException;
import com.dradenor.suite.view.exception.handler.ExceptionHandler;
import com.dradenor.suite.view.wicket.application.ApplicationSession;

import org.apache.wicket.RedirectToUrlException;

public class RedirectExceptionHandler extends ExceptionHandler {

    /**
     * Read through getOnErrorDescriptor rather than directly, so a subclass can supply a different
     * descriptor.
     */
    private IRedirectOnErrorDescriptor onErrorDescriptor;

    /**
     * The descriptor is not null-checked; a null one fails in doHandling for any exception outside
     * the business types.
     */
    public RedirectExceptionHandler(IRedirectOnErrorDescriptor onErrorDescriptor) {
        super(Log.getLogger(RedirectExceptionHandler.class.getName()));
        this.onErrorDescriptor = onErrorDescriptor;
    }

    public RedirectExceptionHandler() {
        super(Log.getLogger(RedirectExceptionHandler.class.getName()));
        this.onErrorDescriptor = new RedirectOnErrorDescriptor();

    }

    @Override
    protected void doHandling(Throwable ex) {
        // These checks use instanceof, so subclasses of these types also bypass the redirect and
        // command logic.
        if (ex instanceof ConstraintViolationBusinessException || ex instanceof ValidationBusinessException || ex instanceof DocumentValidationException ||
                ex instanceof WrongObjectSelectedException || ex instanceof ObjectIsMarkedAsDeletedException || ex instanceof NoSuchObjectException) {
            super.doHandling(ex);
        } else {
            IRedirectOnErrorDescriptor descriptor = getOnErrorDescriptor();
            // A redirect URL takes precedence over a custom command; an empty string counts as no
            // URL.
            if (descriptor.getRedirectUrl() != null && !descriptor.getRedirectUrl().isEmpty()) {
                Log.getLogger(RedirectExceptionHandler.class).error("The following exception occurred (application session will be invalidated and browser will be redirected to \"" +
                        descriptor.getRedirectUrl() + "\"): ", ex);
                // The session is invalidated before throwing, since nothing after the throw runs;
                // the thrown RedirectToUrlException is what makes Wicket send the browser to the
                // URL.
                ApplicationSession.get().invalidate();
                throw new RedirectToUrlException(descriptor.getRedirectUrl());
            } else {
                if (descriptor.getCustomHandlingCommand() != null) {
                    Log.getLogger(RedirectExceptionHandler.class).error("The following exception occurred (specified custom handling command will be executed): ", ex);
                    // When the command runs, the base handling is skipped entirely.
                    descriptor.getCustomHandlingCommand().execute();
                } else {
                    // Reached only when the descriptor has neither a usable URL nor a command.
                    super.doHandling(ex);
                }
            }
        }
    }

    /**************************************************************************************************************************************************************************
     ****************************************************************************GETTERS/SETTERS*****************************************************************************
     **************************************************************************************************************************************************************************/

    protected IRedirectOnErrorDescriptor getOnErrorDescriptor() {
        return onErrorDescriptor;
    }

}
