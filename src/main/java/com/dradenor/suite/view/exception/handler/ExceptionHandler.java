/*
 * The cause chain is walked from the given throwable outward until a business exception is found
 * or the chain ends. Only when none is found is the exception logger, looked up from the
 * application context on each use, involved.
 */
package com.dradenor.suite.view.exception.handler;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.kernel.exception.logging.IExceptionLogger;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

/**
 * Default handling: a business exception (also as a cause) shows its own message to the user; any
 * other exception is logged through the exception logger and the user sees a generic message with
 * the logged exception id.
 */
public class ExceptionHandler implements IExceptionHandler {

    /**
     * Not serializable; after the handler was serialized the class logger is used.
     */
    private transient Logger logger;

    /**
     * Lets a caller supply the logger used for business-exception warnings.
     */
    public ExceptionHandler(Logger logger) {
        this.logger = logger;
    }

    public ExceptionHandler() {
        this(Log.getLogger(ExceptionHandler.class.getName()));
    }

    @Override
    public void handle(Throwable ex) {
        doHandling(ex);
    }

    protected void doHandling(Throwable ex) {
        // Follows getCause until null; e.g. a RuntimeException wrapping a BusinessException is
        // handled as that business exception.
        for (Throwable cause = ex; cause != null; cause = cause.getCause()) {
            if (cause instanceof BusinessException) {
                getLogger().warn(cause.getMessage(), cause);
                // The first business exception in the chain decides the message, and returning
                // right after skips the exception logger entirely.
                FeedbackReporter.INSTANCE.error(new TranslatableLabel(cause.getMessage(), false));
                return;
            }
        }
        // Translated once because the same text goes both to the exception logger and into the
        // user message.
        String message = new TranslatableLabel("exception.unhandled").getTranslation();
        // Logs the original throwable, not the cause, and gets back the id shown to the user.
        int exceptionId = getExceptionLogger().logException(ex, message);
        // For id 42 this builds "<message> <prefix>42": one space after the message, none between
        // prefix and id.
        FeedbackReporter.INSTANCE.error(new TranslatableLabel(String.format("%s %s%d", message,
                new TranslatableLabel("exception.perfix.message.for.exceptionId").getTranslation(), exceptionId), false));
    }

    @Override
    public IExceptionLogger getExceptionLogger() {
        // Looked up on every call, so the handler holds no reference to the bean that would have
        // to survive serialization.
        return CommonUtil.getCtx().getBean(IExceptionLogger.class);
    }

    protected Logger getLogger() {
        // Also replaces a logger passed as null to the constructor.
        if (logger == null) {
            logger = Log.getLogger(ExceptionHandler.class.getName());
        }
        return logger;
    }
}
