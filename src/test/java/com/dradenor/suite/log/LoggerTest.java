/*
 * Sends messages through the logger that Log.getLogger returns and captures the resulting Log4j
 * events with an in-memory appender on that class's Log4j logger. Each call's level, rendered text
 * and attached throwable are then compared in order. Both "{}" and printf placeholders are
 * covered, along with text whose % signs are not meant as placeholders and debug calls below the
 * INFO level.
 */
package com.dradenor.suite.log;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The suite's logger as the program gets it (Log.getLogger) down to Log4j: "{}" and printf-style
 * messages, a trailing exception, disabled levels.
 */
public class LoggerTest {

    /**
     * Filled by the appender in the order the events are logged; assertLogged removes them from
     * the front.
     */
    private final List<LoggingEvent> events = new ArrayList<LoggingEvent>();

    private final AppenderSkeleton appender = new AppenderSkeleton() {
        @Override
        protected void append(LoggingEvent event) {
            events.add(event);
        }

        @Override
        public void close() {
        }

        @Override
        public boolean requiresLayout() {
            return false;
        }
    };

    private org.apache.log4j.Logger log4j;

    @Before
    public void capture() {
        log4j = org.apache.log4j.Logger.getLogger(LoggerTest.class);
        // Additivity is off so the events do not also go to the root logger's appenders.
        log4j.setAdditivity(false);
        // INFO drops both debug calls, so they must leave no event.
        log4j.setLevel(Level.INFO);
        log4j.addAppender(appender);
    }

    @After
    public void release() {
        // The Log4j logger is shared by name across tests, so the appender is detached again.
        log4j.removeAppender(appender);
    }

    private void assertLogged(Level level, String message, Throwable throwable) {
        // Takes the oldest remaining event, so the asserts must follow the order of the logging
        // calls.
        LoggingEvent event = events.remove(0);
        assertThat(event.getLevel()).isEqualTo(level);
        assertThat(event.getRenderedMessage()).isEqualTo(message);
        // Null when the event carries no throwable, so passing null asserts that none was
        // attached.
        assertThat(event.getThrowableInformation() == null ? null : event.getThrowableInformation().getThrowable())
                .isSameAs(throwable);
    }

    @Test
    public void formatsBothPlaceholderStylesAndKeepsTheException() {
        Logger logger = Log.getLogger(LoggerTest.class);
        IllegalStateException failure = new IllegalStateException("failure");

        logger.info("{} of {} done", 3, 4);
        // A trailing exception is not used as a placeholder argument; it becomes the event's
        // throwable.
        logger.warn("import {} failed", "suppliers", failure);
        logger.error("%s failed after %d tries", "job", 3, failure);
        logger.info("100% of {}", "rows");
        // "%d" cannot take a string, and the message is logged as written rather than failing.
        logger.info("%d%%", "no number");
        logger.info("50%");
        logger.debug("%s hidden", "debug");
        logger.debug("{} hidden", "debug");

        assertLogged(Level.INFO, "3 of 4 done", null);
        assertLogged(Level.WARN, "import suppliers failed", failure);
        assertLogged(Level.ERROR, "job failed after 3 tries", failure);
        // A % next to a "{}" placeholder is left as is.
        assertLogged(Level.INFO, "100% of rows", null);
        assertLogged(Level.INFO, "%d%%", null);
        assertLogged(Level.INFO, "50%", null);
        // Nothing beyond the six expected events was logged, in particular nothing from the debug
        // calls.
        assertThat(events).isEmpty();
    }
}
