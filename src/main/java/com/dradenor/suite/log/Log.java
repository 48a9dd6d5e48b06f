package com.dradenor.suite.log;

import org.slf4j.impl.Log4jMDCAdapter;
import org.slf4j.spi.MDCAdapter;

/**
 * This class provides access to the loggers and the MDC.
 *
 */
public class Log {

    /**
     * The factory creating the loggers, created on first use.
     */
    @SuppressWarnings({ "rawtypes", "deprecation" })
    private static ILoggerFactory loggerFactory;

    /**
     * The mapped diagnostic context.
     */
    private static final MDCAdapter mdc = new Log4jMDCAdapter();

    /** The class name. */
    public static final String LOG_CATEGORY_GRIDSETTINGS = "com.dradenor.suite.kernel.UserGridFilterSettings";

    /**
     * It is important to use this control key, as it is used in some supporting configuration and scripts.
     */
    public static final String MDC_KEY_EXCEPTION_ID = "exceptionId";
    /**
     * Callers use these strings as MDC keys, so changing one changes the keys written into the
     * context.
     */
    public static final String MDC_KEY_EXCEPTION_ID_MESSAGE = "exceptionIdMessage";
    public static final String MDC_KEY_EXECUTOR = "exec";
    public static final String MDC_KEY_USRSESSION = "usrSession";

    /**
     * Log Key: Current login user
     */
    public static final String MDC_KEY_CURUSER = "curUser";

    /**
     * Log Key: The timezone of the current user's context.
     */
    public static final String MDC_KEY_CURUSERTZ = "curUserTZ";



    /**
     * Provides the logger for the <b>category</b>.
     * 
     * @return Returns the logger of this category.
     */
    @SuppressWarnings("unchecked")
    public static Logger getLogger(String category) {

        // Created lazily without synchronization, so two threads may each build a factory on first
        // use; any factory works because each one is a Log4JLoggerFactory.
        if (loggerFactory == null) {
            loggerFactory = new Log4JLoggerFactory();
        }

        return loggerFactory.getLogger(category);
    }

    /**
     * Provides the logger for the LoggerFactory of the type
     * <b>clazz</b>.
     *
     * @return Returns the logger of this class.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Logger getLogger(Class clazz) {

        // Loggers are named after the fully qualified class name, for example
        // "com.dradenor.suite.log.Log".
        return getLogger(clazz.getName());
    }

    /**
     * Return the current thread MDC.
     *
     * @return Returns the MDC
     */
    public static MDCAdapter getMDC() {

        // mdc is a final field set at class load, so this branch does not run in the code shown.
        if (mdc == null) {
            return new Log4jMDCAdapter();
        }

        return mdc;
    }
}
