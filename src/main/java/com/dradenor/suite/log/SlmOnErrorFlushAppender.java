package com.dradenor.suite.log;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.helpers.AppenderAttachableImpl;
import org.apache.log4j.spi.AppenderAttachable;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This appender caches all recent messages, and only output messages when meet error or fatal message.
 *
 */

public class SlmOnErrorFlushAppender extends AppenderSkeleton implements AppenderAttachable {

    /**
     * The Queue.
     */
    Queue<LoggingEvent> loggingEvents;

    /**
     * The Appender when meet error or fatal to flush the cached messages.
     */
    private String appender;

    /**
     * The time of next time to evict old messages from the Queue.
     */
    private long nextEvictionTime = -1;

    /**
     * The length of time that Appender does not evict the cached messages from the Queue. The default length of time is 5 minutes.
     */
    private int nonEvictionPeriod = 1000 * 60 * 5;

    /**
     * Holds the target appender that receives cached events on a flush.
     */
    private AppenderAttachable appenderAttachable = new AppenderAttachableImpl();

    /**
     * Receives LoggingEvent and cached it in LoggingEvents.
     */
    @Override
    protected void append(LoggingEvent event) {

        // Compares Level objects by identity. The error event itself is not queued, and the queue
        // is cleared after a flush, so later errors send only events cached since then.
        if ((event.getLevel() == Level.ERROR) || (event.getLevel() == Level.FATAL)) {
            flush();
        }
        else {
            // On the first non-error event, this sets the first eviction time and attaches the
            // named appender from the root logger.
            if (nextEvictionTime < 0) {
                nextEvictionTime = event.timeStamp + nonEvictionPeriod;
                initAppenders(event);
            }
            loggingEvents.add(event);

            // The event is queued before eviction, so the newest event is always kept.
            if (event.timeStamp > nextEvictionTime) {
                evictOldEvents();
            }
        }

    }

    /**
     * Init Appenders.
     *
     * @param event
     *            the event
     */
    private void initAppenders(LoggingEvent event) {
        // The appender is looked up by name on the root logger, so it must be configured there
        // before the first event arrives.
        addAppender(org.apache.log4j.Logger.getRootLogger().getAppender(appender));
    }

    /**
     * To evict the old Logging Events from the Queue.
     */
    private void evictOldEvents() {
        long currentTime = System.currentTimeMillis();
        // Events older than the period are dropped; with the 300000 ms default and a current time
        // of 1000000, events before 700000 go.
        long oldestTime = currentTime - nonEvictionPeriod;
        LoggingEvent event;

        // Stops at the first recent event; this relies on events arriving in timestamp order.
        while (((event = loggingEvents.peek()) != null) && (event.timeStamp < oldestTime)) {
            loggingEvents.remove();
        }
        // After the first eviction, checks run every half period, 150000 ms by default.
        nextEvictionTime = currentTime + (nonEvictionPeriod / 2);
    }

    /**
     * Flush the cached LoggingEvents from the Queue, and output to the LoggingAppenders.
     */
    @SuppressWarnings("rawtypes")
    protected void flush() {
        for (LoggingEvent loggingEvent : loggingEvents) {

            Enumeration appenders = getAllAppenders();
            while (appenders.hasMoreElements()) {
                Appender currentAppender = (Appender) appenders.nextElement();
                currentAppender.doAppend(loggingEvent);
            }

        }
        loggingEvents.clear();

    }

    /**
     * Requires Layout.
     */
    public boolean requiresLayout() {
        return false;
    }

    /**
     * Clears the cached LoggingEvents.
     */
    public void close() {
        // Throws NullPointerException if activateOptions was never called, because the queue is
        // created there.
        loggingEvents.clear();
    }

    /**
     * Creates the event cache and checks that the target appender name is configured.
     *
     * @see org.apache.log4j.spi.OptionHandler#activateOptions()
     */
    public void activateOptions() {
        super.activateOptions();
        // The queue is created here, so events appended before activation fail.
        loggingEvents = new LinkedList<LoggingEvent>();

        if (StringUtils.isBlank(appender)) {
            // The appender name must be set before activation, because initAppenders looks it up
            // by that name.
            throw new IllegalStateException("Appender is not properly configured : " + getName());
        }

    }

    public void addAppender(Appender newAppender) {
        appenderAttachable.addAppender(newAppender);
    }

    public void setAppender(String appender) {
        this.appender = appender;
    }

    public Enumeration getAllAppenders() {
        return appenderAttachable.getAllAppenders();
    }

    public Appender getAppender(String name) {
        return appenderAttachable.getAppender(name);
    }

    public boolean isAttached(Appender appender) {
        return appenderAttachable.isAttached(appender);
    }

    public void removeAllAppenders() {
        appenderAttachable.removeAllAppenders();
    }

    public void removeAppender(Appender appender) {
        appenderAttachable.removeAppender(appender);

    }

    public void removeAppender(String name) {
        appenderAttachable.removeAppender(name);

    }

}
