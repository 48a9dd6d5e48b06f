/*
 * Expands a resource link by invoking the linked resource within the current request and returning
 * the Response found on the ticket's record afterwards. expand gives each call a fresh ticket,
 * rewrites the href to carry it and registers a ResourceExchangeInfo under it. It then runs the
 * call, either by forwarding inside the servlet container on a separate thread bounded by a
 * timeout, or by a real HTTP GET through the rest client. Finally it takes the record out again
 * and returns its response if any. Nested expansions find their parent record through the
 * expandTicket request parameter, which extends the chain of visited link ids. postConstruct must
 * run before expand, since it resolves the strategy and the timeout.
 */
package com.dradenor.suite.modules.restws.core.link.expand;

import com.google.common.base.Optional;
import com.dradenor.suite.common.threads.TaskThreadExecutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.uuid.UUIDUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.client.BaseRestClient;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;
import com.dradenor.suite.modules.restws.core.ext.LinkExpandHttpServletResponse;
import com.dradenor.suite.modules.restws.core.ext.RestCompatibilityUtils;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.ResourceLinkDescriptionRegistry;
import com.dradenor.suite.modules.restws.core.link.expand.ExpandedLinkExchangeRepository.ResourceExchangeInfo;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.modules.restws.core.util.LinkGeneratorUtil;
import com.dradenor.suite.modules.restws.segments.provider.OutputStreamHttpServletResponseWrapper;

import java.io.IOException;
import java.security.Principal;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.ws.rs.core.Response;

import org.apache.commons.io.output.NullOutputStream;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Component;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class LinkExpander {

    /**
     * Link expand mode, configured by rest.link.expand.mode:
     * Servlet Forward — forward the request to the resource inside the servlet container (default)
     * Rest Template — execute a real rest call via the rest client
     */
    enum ExpandStrategy {
        FORWARD("servlet.forward"),
        REST_TEMPLATE("rest.template");

        private String text;

        ExpandStrategy(String text) {
            this.text = text;
        }

        /**
         * Matches case-insensitively against the configured text, so servlet.forward and
         * SERVLET.FORWARD both give FORWARD. Null or any other text throws
         * IllegalArgumentException, which postConstruct turns into FORWARD.
         */
        public static ExpandStrategy fromString(String text) {
            if (text != null) {
                for (ExpandStrategy strategy : ExpandStrategy.values()) {
                    if (text.equalsIgnoreCase(strategy.text)) {
                        return strategy;
                    }
                }
            }
            throw new IllegalArgumentException(text);
        }

    }


    private static Logger log = Log.getLogger(LinkExpander.class);

    @Value("${rest.link.expand.mode}")
    private String linkExpandStrategyStr;
    private ExpandStrategy linkExpandStrategy;

    @Value("${rest.link.expand.mode.forward.timeout}")
    private String forwardTimeoutStr;

    @Autowired
    private LinkGeneratorUtil linkGeneratorUtil;

    /**
     * Milliseconds the caller waits for a forward to finish, as passed to Thread.join.
     */
    private int forwardTimeout;

    @Autowired
    private ExpandedLinkExchangeRepository expandedLinkExchangeRepository;

    @Autowired
    private ResourceLinkDescriptionRegistry resourceLinkDescriptionRegistry;

    @Autowired
    private RestCompatibilityUtils restCompatibilityUtils;

    @Autowired
    private BaseRestClient baseRestClient;

    @Autowired
    private TaskThreadExecutor taskThreadExecutor;

    /**
     * Resolves the two string properties once. An unknown mode falls back to FORWARD. A timeout
     * that is missing, not an integer, zero or negative becomes 30000, so 0, -5 or abc all give
     * 30000 while 5000 stays 5000.
     */
    @PostConstruct
    public void postConstruct() {
        try {
            linkExpandStrategy = ExpandStrategy.fromString(linkExpandStrategyStr);
        } catch (IllegalArgumentException iae) {
            linkExpandStrategy = ExpandStrategy.FORWARD;
        }
        try {
            forwardTimeout = Integer.valueOf(forwardTimeoutStr);
            forwardTimeout = forwardTimeout <= 0 ? 30000 : forwardTimeout;
        } catch (NumberFormatException e) {
            forwardTimeout = 30000;
        }
    }

    /**
     * Returns absent without calling anything when the link has no href or no rel. Otherwise the
     * response comes from the ticket's record after the call returns, and absent means no response
     * was attached. Failures in the call propagate as BaseRestWsException.
     */
    public Optional<Response> expand(final ResourceLink resourceLink, final ResourceContext resourceContext) {
        Response responseObj = null;

        String linkHref = resourceLink.getHref();
        String linkRel = resourceLink.getRel();

        if (StringUtils.isNotEmpty(linkHref) && StringUtils.isNotEmpty(linkRel)) {
            // Each expansion gets its own ticket, so concurrent or nested expansions never share a
            // record.
            String newTicketUuid = UUIDUtil.getUUID();
            linkHref = prepareHref(linkHref, newTicketUuid, resourceContext);

            // Returns null when the request carries an expandTicket that the repository no longer
            // holds.
            ResourceExchangeInfo resourceExchangeInfo = createResourceExchangeInfo(newTicketUuid, linkRel, resourceContext);

            try {
                // The record is put in the repository before the call starts, since the expanded
                // request carries this ticket in its query.
                expandedLinkExchangeRepository.put(newTicketUuid, resourceExchangeInfo);

                long tStart = System.currentTimeMillis();

                log.info(String.format("About to expand RestLink rel=%s, href=%s, resourceExchangeInfo=%s, linkExpandStrategy=%s",
                        linkRel, linkHref, resourceExchangeInfo, linkExpandStrategy));

                if (linkExpandStrategy == ExpandStrategy.FORWARD) {
                    expandViaRequestDispatcher(linkHref, resourceContext);
                } else {
                    expandViaRestTemplate(linkHref, resourceContext);
                }

                long tFinish = System.currentTimeMillis();
                // Taking the record out here both reads the response and frees the entry.
                ResourceExchangeInfo callResult = expandedLinkExchangeRepository.getAndRemove(newTicketUuid);

                log.info(String.format("Result for RestLink expand time=%sms, rel=%s, href=%s, callResult=%s",
                        (tFinish - tStart), linkRel, linkHref, callResult));

                if (callResult != null) {
                    responseObj = callResult.getResponse();
                } else {
                    log.info(String.format("Response for RestLink expand rel=%s, href=%s is empty", linkRel, linkHref));
                }
            } finally {
                // Runs even when the call throws, so a failed expansion does not leave its record
                // in the map; after a normal run this second removal finds nothing.
                expandedLinkExchangeRepository.getAndRemove(newTicketUuid);
            }
        }
        return Optional.fromNullable(responseObj);
    }

    /**
     * Without an expandTicket parameter the current request starts a chain, and the link ids the
     * registry matches against its path become the root ids. With the parameter, the parent's
     * record is looked up and extended by one level; for example, parent visited [A] and rel B
     * give visited [A, B] at the parent's level plus one.
     */
    private ResourceExchangeInfo createResourceExchangeInfo(String newTicketUuid, String linkRel, ResourceContext resourceContext) {
        String currentTicket = resourceContext.getSingleRequestParameter("expandTicket");

        ResourceExchangeInfo resourceExchangeInfo;

        if (StringUtils.isEmpty(currentTicket)) {
            List<String> currentResourceLinkIds = resourceLinkDescriptionRegistry.getMatchedResourceLinkIds(resourceContext.getPathInfo());
            log.debug(String.format("For pathInfo='%s' found possible resource links=%s", resourceContext.getPathInfo(), currentResourceLinkIds));

            resourceExchangeInfo = ResourceExchangeInfo.createNew(newTicketUuid, linkRel, currentResourceLinkIds);
        } else {
            ResourceExchangeInfo prevResourceExchangeInfo = expandedLinkExchangeRepository.get(currentTicket);
            if (prevResourceExchangeInfo == null) {
                log.warn(String.format("Can't find data in ResourceExchange for ticket=%s", currentTicket));
                return null;
            }
            resourceExchangeInfo = ResourceExchangeInfo.createFromExisting(newTicketUuid, linkRel, prevResourceExchangeInfo);
        }
        return resourceExchangeInfo;
    }

    /**
     * Performs a GET on the absolute href with the caller's SSO cookie and the XML media type; the
     * extractor returns null without reading the body. Any exception is logged and rethrown as
     * BaseRestWsException.
     */
    private void expandViaRestTemplate(String linkHref, ResourceContext resourceContext) {
        log.info(String.format("Expand via RestTemplate href=%s", linkHref));
        try {
            baseRestClient.doGetExecute(linkHref, new Cookie[]{resourceContext.getSsoCookie()},
                                        MediaType.APPLICATION_XML, new ResponseExtractor<ResourceExchangeInfo>() {
                @Override
                public ResourceExchangeInfo extractData(ClientHttpResponse response) throws IOException {
                    return null;
                }
            });
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BaseRestWsException(new TranslatableLabel(String.format("Exception during getting resource via rest template (href=%s)", linkHref), false), e);
        }

    }

    /**
     * Dispatches the request to the link's target within the same servlet context. The target
     * writes into a wrapper backed by a NullOutputStream, so the written body is thrown away.
     */
    private void expandViaRequestDispatcher(String linkHref, ResourceContext resourceContext) {
        log.info(String.format("Expand via Servlet.forward href=%s, resourceContext=%s", linkHref, resourceContext));
        try {

            final OutputStreamHttpServletResponseWrapper httpServletResponseWrapper =
                    new OutputStreamHttpServletResponseWrapper(new LinkExpandHttpServletResponse(), new NullOutputStream());

            //relative path for forwarding
            final String relativeHref = new StringBuilder("/interface")
                    .append(StringUtils.substringAfter(linkHref, "/interface")).toString();

            HttpServletRequest httpRequest = resourceContext.getHttpRequest();

            // Without an HTTP request nothing is dispatched and the method returns normally, so
            // expand finds no response on its record.
            if (httpRequest != null) {
                final RequestDispatcher requestDispatcher = httpRequest.getServletContext().getRequestDispatcher(relativeHref);

                // Wrapped before the thread starts, so the principal is read on the caller's
                // thread.
                final HttpServletRequest wrappedRequest = wrapRequestForForwarding(httpRequest);

                log.info(String.format("Starting new thread to run servlet.forward on relative path '%s' with timeout=%s(ms)", relativeHref, forwardTimeout));

                // Checked exceptions from forward are wrapped so that they end the thread and
                // reach the uncaught exception handler below.
                Thread expandThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            requestDispatcher.forward(wrappedRequest, httpServletResponseWrapper);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                };

                // A one-element array lets the anonymous handler hand the failure back; join makes
                // its write visible to this thread once the child has ended.
                final Throwable[] childThreadException = new Throwable[1];

                Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        childThreadException[0] = e;
                    }
                };

                // Set before start, so even a failure right at the start of the thread reaches
                // this handler.
                expandThread.setUncaughtExceptionHandler(exceptionHandler);

                //the wait for the forwarding thread is limited by the configured timeout
                expandThread.start();
                // A forward still running after the timeout is interrupted and reported as a
                // failure instead of being left to run on.
                expandThread.join(forwardTimeout);
                if (expandThread.isAlive()) {
                    expandThread.interrupt();
                    throw new RuntimeException(String.format("Forward to '%s' did not finish within %s(ms)", relativeHref, forwardTimeout));
                }

                // Rethrows the child's failure on the caller's thread, where the catch below wraps
                // it again.
                if (childThreadException[0] != null) {
                    throw new RuntimeException(childThreadException[0]);
                }
            }
        } catch (Exception e) {
            // Every failure, the timeout included, is logged and reported as a BaseRestWsException
            // naming the original href.
            log.error(e.getMessage(), e);
            throw new BaseRestWsException(new TranslatableLabel(String.format("Exception during forwarding to resource link (href=%s)", linkHref), false), e);
        }
    }

    /**
     * Wraps the request for forwarding, keeping the user principal of the original request
     */
    private HttpServletRequest wrapRequestForForwarding(HttpServletRequest httpRequest) {
        // Read from the original request before any wrapping, so the forwarded request reports
        // this principal whatever the inner wrapper returns.
        final Principal userPrincipal = httpRequest.getUserPrincipal();

        HttpServletRequest wrappedRequest;

        // When restCompatibilityUtils is not injected, the original request is wrapped directly.
        wrappedRequest = restCompatibilityUtils != null ? restCompatibilityUtils.getServletV3RequestWrapper(httpRequest) : httpRequest;

        return new HttpServletRequestWrapper(wrappedRequest) {
            @Override
            public Principal getUserPrincipal() {
                return userPrincipal;
            }
        };
    }

    /**
     * Builds the href for the nested call. It is made absolute, then expandTicket is set to the
     * new ticket and expand is copied from the current request, each replacing any value already
     * in the query. userId is added only when the context says a user id is present. For example,
     * /interface/a?expandTicket=old with ticket t and expand=b yields that href, made absolute,
     * with the query expandTicket=t&expand=b.
     */
    private String prepareHref(String href, String ticketUuid, ResourceContext resourceContext) {
        href = linkGeneratorUtil.toAbsoluteLinkUrl(href);

        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromUriString(href);
        uriComponentsBuilder.replaceQueryParam("expandTicket", ticketUuid);
        final String expandParameter = resourceContext.getSingleRequestParameter("expand");
        uriComponentsBuilder.replaceQueryParam("expand", expandParameter);



        if(resourceContext.isUserIdPresent()) {
            uriComponentsBuilder.replaceQueryParam("userId", resourceContext.getUserIdUsedByMachineUser());
        }


        // Encodes the components before rendering, so characters such as spaces in parameter
        // values are percent-encoded.
        return uriComponentsBuilder.build().encode().toUriString();
    }

    /**
     * linkExpandStrategy is derived only in postConstruct, so a new value here has no effect until
     * postConstruct runs again.
     */
    public void setLinkExpandStrategyStr(String linkExpandStrategyStr) {
        this.linkExpandStrategyStr = linkExpandStrategyStr;
    }

    public void setExpandedLinkExchangeRepository(ExpandedLinkExchangeRepository expandedLinkExchangeRepository) {
        this.expandedLinkExchangeRepository = expandedLinkExchangeRepository;
    }
}
