/*
 * Request logger that records the target of each event and logs the request only when its reported
 * time exceeds the acceptable time. Data is gathered in accumulative mode into the current
 * RequestInfo: logEventTarget stores the TARGET entry, and requestTime adds TIME_TAKEN and logs at
 * WARN, or at ERROR past the critical time.
 */
package com.dradenor.suite.frontend.wicket.request.logger;

import com.dradenor.suite.view.wicket.application.request.logger.BaseRequestLogger;
import com.dradenor.suite.view.wicket.application.request.logger.RequestInfo;

import org.apache.wicket.Component;
import org.apache.wicket.IRequestTarget;
import org.apache.wicket.request.target.component.IBookmarkablePageRequestTarget;
import org.apache.wicket.request.target.component.listener.IListenerInterfaceRequestTarget;

/**
 * Logs all long requests.
 */
public class LongRequestLogger extends BaseRequestLogger {
    private final long criticalRequestTime;
    private final long maxAcceptableRequestTime;

    /**
     * Creates a new request logger.
     *
     * @param maxAcceptableRequestTime max acceptable time.
     * @param pattern pattern for logging.
     */
    public LongRequestLogger(final long maxAcceptableRequestTime, final String pattern) {
        super(RequestInfoGatheringMode.ACCUMULATIVE, pattern);
        this.maxAcceptableRequestTime = maxAcceptableRequestTime;
        // The critical threshold is fixed at ten times the acceptable one; for example, 500 ms
        // acceptable gives 5000 ms critical.
        this.criticalRequestTime = 10 * maxAcceptableRequestTime;
        setComponentInfoExtractor(new ComponentInfoExtractor());
    }

    /**
     * Creates a new request logger.
     *
     * @param maxAcceptableRequestTime max acceptable time.
     */
    public LongRequestLogger(final long maxAcceptableRequestTime) {
        // The default pattern puts the TIME_TAKEN and TARGET parameter names into ${name}
        // placeholders.
        this(maxAcceptableRequestTime,
                String.format("Long request (${%s}ms.) to ${%s}",
                        RequestInfo.Parameter.TIME_TAKEN.getName(), RequestInfo.Parameter.TARGET.getName()));
    }

    /**
     * Log an event target by the given component.
     */
    @Override
    public void logEventTarget(final IRequestTarget target) {
        // Fallback text naming the target's class. It is kept when the target is neither kind
        // handled below, or when a listener target has no component.
        Object targetObject = new StringBuilder().append("request target of class ").append(target.getClass().getName()).toString();
        final RequestInfo requestInfo = getCurrentRequestInfo(true);
        try {
            if (target instanceof IListenerInterfaceRequestTarget) {
                final Component targetComponent = ((IListenerInterfaceRequestTarget) target).getTarget();
                if (targetComponent != null) {
                    targetObject = getComponentInfoExtractor().extract(targetComponent);
                }
            } else if (target instanceof IBookmarkablePageRequestTarget) {
                targetObject = new StringBuilder().append("page of ").append(((IBookmarkablePageRequestTarget) target).getPageClass()).toString();
            }
        } catch (Exception e) {
            // Failures during extraction are stored as the ERROR entry instead of propagating;
            // TARGET is still written below with whatever value it held when the failure happened.
            requestInfo.put(RequestInfo.Parameter.ERROR, e.toString());
        }
        requestInfo.put(RequestInfo.Parameter.TARGET, targetObject);
    }

    /**
     * Logs the request if it took longer than the acceptable time.
     */
    @Override
    public void requestTime(final long timeTaken) {
        // The comparison is strictly greater. With 500 ms acceptable: 500 ms is not logged, 501 ms
        // and 5000 ms log at WARN, and 5001 ms logs at ERROR.
        if (timeTaken > getMaxAcceptableRequestTime()) {
            final RequestInfo requestInfo = getCurrentRequestInfo(true);
            requestInfo.put(RequestInfo.Parameter.TIME_TAKEN, timeTaken);
            log(requestInfo, timeTaken > getCriticalRequestTime() ? LogLevel.ERROR : LogLevel.WARN);
        }
    }

    protected long getMaxAcceptableRequestTime() {
        return maxAcceptableRequestTime;
    }

    protected long getCriticalRequestTime() {
        return criticalRequestTime;
    }

}
