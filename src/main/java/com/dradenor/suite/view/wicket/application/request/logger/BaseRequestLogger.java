package com.dradenor.suite.view.wicket.application.request.logger;

import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.IRequestTarget;
import org.apache.wicket.MetaDataKey;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.protocol.http.IRequestLogger;
import org.apache.wicket.protocol.http.RequestLogger;

/**
 * Provides common fields and methods for implementation of {@link IRequestLogger}.
 * <p/>
 * <b>1.</b> The class provides a general methodology to accumulate request information during processing
 * of request and to log this information. The main steps are below:
 * <li/> Gather information during request processing.
 * <li/> Render log of request information by the pattern.
 * The pattern describes an order and format of output.
 * <li/> Print log to log-file.
 * <p/>
 * <b>2.</b> The gathering of information is placed in sub-classes.
 * <p/>
 * <b>Note!</b> The extensibility of log-mechanism is implemented by {@link RequestInfo}.
 */
public abstract class BaseRequestLogger implements IRequestLogger {

    /**
     * The meta-key that provides a mechanism to accumulate information about processed request.
     */
    protected static final MetaDataKey<RequestInfo> REQUEST_INFO_KEY = new MetaDataKey<RequestInfo>() {
    };

    /**
     * Named after the runtime class, so records show the concrete logger subclass rather than this
     * base class.
     */
    private final Logger logger = Log.getLogger(getClass());

    /** Type of behavior of gathering of request-info. */
    private final RequestInfoGatheringMode requestInfoGatheringMode;

    private IComponentInfoExtractor componentInfoExtractor;

    public enum RequestInfoGatheringMode {
        /** A new info is created on every request for it. */
        INDEPENDENT,
        /** One info is kept in the request cycle and shared during the request. */
        ACCUMULATIVE;
    }

    private String pattern;

    protected BaseRequestLogger(RequestInfoGatheringMode requestInfoGatheringMode, String pattern) {
        this.requestInfoGatheringMode = requestInfoGatheringMode;

        this.setPattern(pattern);
    }

    private RequestInfoGatheringMode getRequestInfoGatheringMode() {
        return requestInfoGatheringMode;
    }

    protected void setComponentInfoExtractor(IComponentInfoExtractor componentInfoExtractor) {
        this.componentInfoExtractor = componentInfoExtractor;
    }

    protected IComponentInfoExtractor getComponentInfoExtractor() {
        return componentInfoExtractor;
    }

    protected String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * In INDEPENDENT mode nothing is kept between calls, so without createIfAbsent this returns
     * null even if an info was created earlier in the same request.
     */
    protected final RequestInfo getCurrentRequestInfo(boolean createIfAbsent) {
        switch (getRequestInfoGatheringMode()) {
        case INDEPENDENT:
            return createIfAbsent ? this.createRequestInfo() : null;
        case ACCUMULATIVE:
            return this.getAccumulatedRequestInfo(createIfAbsent);
        default:
            // Unreachable with the two current modes; a mode added later falls through to null
            // here until it is handled above.
            return null;
        }
    }

    protected RequestInfo createRequestInfo() {
        return new RequestInfo();
    }

    /**
     * Gets the accumulated information about processed request.
     * 
     * @param createIfAbsent
     * @return instance stored in the request cycle, a newly stored instance, or {@code null} if absent and not created.
     */
    private RequestInfo getAccumulatedRequestInfo(boolean createIfAbsent) {
        // Needs an active request cycle on the current thread; the stored info lives only as long
        // as that cycle.
        RequestCycle requestCycle = RequestCycle.get();

        // Reusing the stored instance is what lets several calls during one request add to the
        // same info.
        RequestInfo requestInfo = requestCycle.getMetaData(REQUEST_INFO_KEY);
        if (requestInfo != null) {
            return requestInfo;
        }

        if (createIfAbsent) {
            requestInfo = this.createRequestInfo();
            // Stored only when created, so a call with createIfAbsent false never leaves an entry
            // behind.
            requestCycle.setMetaData(REQUEST_INFO_KEY, requestInfo);
        }

        return requestInfo;
    }

    /**
     * The level of logging.
     */
    protected enum LogLevel {
        /** Warning. */
        WARN,
        /** Error. */
        ERROR;
    }

    /**
     * Prints log record at specified {@code level}.
     * 
     * @param requestInfo
     * @param level
     */
    protected final void log(RequestInfo requestInfo, LogLevel level) {
        // A level other than WARN or ERROR is silently dropped.
        switch (level) {
        case WARN:
            // The level check comes before building the message, so the substitution cost is paid
            // only when the record is written.
            if (logger.isWarnEnabled()) {
                logger.warn(this.createLog(requestInfo));
            }
            break;
        case ERROR:
            if (logger.isErrorEnabled()) {
                logger.error(this.createLog(requestInfo));
            }
            break;
        }
    }

    /**
     * Creates a log, that should be printed at log-file.
     * <p/>
     * Format of log = {@link #getPattern() pattern} with substituted values out of {@link RequestInfo}.
     * <p/>
     * <b>Example:</b>
     * <li/> pattern: ${target} ${error}
     * <li/> the result log: action.edit false
     * 
     * @param requestInfo
     * @return message with request information.
     */
    protected String createLog(RequestInfo requestInfo) {
        Map<RequestInfo.Parameter, Object> info = requestInfo.get();

        // Parameter names such as "time.taken" become the placeholder keys; a null value is
        // rendered as the text "null".
        Map<String, String> params = new HashMap<String, String>(info.size());
        for (Map.Entry<RequestInfo.Parameter, Object> entry : info.entrySet()) {
            params.put(entry.getKey().getName(), String.valueOf(entry.getValue()));
        }

        // Example: pattern "${target} ${time.taken}" with TARGET "edit" and TIME_TAKEN 12 gives
        // "edit 12"; trimming removes spaces left around placeholders at the ends.
        String result = new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, params).substituteParameters(this.getPattern())
                                                                                  .trim();
        // The error is appended even when the pattern already references ${error}, so it can
        // appear twice.
        if (info.containsKey(RequestInfo.Parameter.ERROR)) {
            result += " (Error occurred while extracting of request info: " + info.get(RequestInfo.Parameter.ERROR) + ")";
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public int getCurrentActiveRequestCount() {
        // The statistics and session callbacks below are deliberately inert; this logger records
        // only what subclasses gather into RequestInfo.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int getTotalCreatedSessions() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int getPeakSessions() {
        return 0;
    }

    @Override
    public List<RequestData> getRequests() {
        return Collections.emptyList();
    }

    @Override
    public RequestLogger.SessionData[] getLiveSessions() {
        return new RequestLogger.SessionData[0];
    }

    @Override
    public int getPeakActiveRequestCount() {
        return 0;
    }

    @Override
    public void sessionCreated(String sessionId) {
    }

    @Override
    public void sessionDestroyed(String sessionId) {
    }

    /** {@inheritDoc} */
    @Override
    public void requestTime(long timeTaken) {
    }

    @Override
    public void objectRemoved(Object object) {
    }

    /** {@inheritDoc} */
    @Override
    public void objectUpdated(Object object) {
    }

    /** {@inheritDoc} */
    @Override
    public void objectCreated(Object object) {
    }

    /** {@inheritDoc} */
    @Override
    public void logEventTarget(IRequestTarget target) {
    }

    /** {@inheritDoc} */
    @Override
    public void logResponseTarget(IRequestTarget target) {
    }

}
