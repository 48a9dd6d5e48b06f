/*
 * Extends the ActiveMQ broker factory bean in two ways. A missing context config resource is
 * replaced by a file URL built from its context path. Once the broker is built, the method below
 * hands out the HTTP transport server of the connector named by
 * JMS_HTTP_TRANSPORT_CONNECTOR_BEAN_NAME. SlmHttpTunnelServlet looks this factory bean up and
 * calls that method during its own init.
 */
package com.dradenor.suite.activemq;

import com.dradenor.suite.activemq.transport.slmhttp.SlmHttpTransportServer;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.apache.activemq.xbean.BrokerFactoryBean;
import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.ContextResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;

public class ActiveMqBrokerFactoryBeanWrapper extends BrokerFactoryBean {

    private static Logger log = Log.getLogger(ActiveMqBrokerFactoryBeanWrapper.class);

    /**
     * The connector name in the broker config must equal this value, or getHttpTransportServer
     * returns null.
     */
    public static final String JMS_HTTP_TRANSPORT_CONNECTOR_BEAN_NAME = "slmJmsHttpConnector";

    /**
     * SlmHttpTunnelServlet reads this key to decide whether it wires up and serves the HTTP
     * tunnel.
     */
    public static final String KEY_ACTIVEMQ_TRANSPORT_HTTP_START = "activemq.transport.http.start";

    /**
     * If the given config {@link Resource} does not exist and is a {@link ContextResource}, its path within the
     * context is used as a "file:" {@link UrlResource} instead.
     */
    @Override
    public void setConfig(Resource config) {
        Resource resource = config;
        log.info("Trying to use broker config at resource: " + resource);
        // The fallback applies only to a missing ContextResource; an existing resource or any
        // other type goes to the superclass unchanged.
        if (!resource.exists() && (resource instanceof ContextResource)) {
            String pathWithinContext = ((ContextResource) resource).getPathWithinContext();
            if (StringUtils.isNotEmpty(pathWithinContext)) {
                // For example, a context path "/conf/broker.xml" becomes "conf/broker.xml" and
                // then the URL "file:conf/broker.xml".
                if (pathWithinContext.startsWith("/")) {
                    pathWithinContext = pathWithinContext.substring(1);
                }
                pathWithinContext = "file:" + pathWithinContext;
                URL url = null;
                try {
                    url = new URL(pathWithinContext);
                } catch (MalformedURLException ex) {
                    log.error(ex.toString(), ex);
                }
                resource = new UrlResource(url);
            }
        }
        super.setConfig(resource);
    }

    /**
     * Returns null when no broker was built, when waitUntilStarted returns false, or when no
     * connector has that name; callers must treat null as absent.
     */
    public SlmHttpTransportServer getHttpTransportServer() {
        SlmHttpTransportServer httpTransportServer = null;
        BrokerService brokerService = getBroker();
        if (brokerService != null) {
            log.info("Trying to obtain httpTransportServer from JMS broker (wait till broker start with default timeout=60sec)");
            // Blocks the calling thread until the broker reports started, so the connector list is
            // complete before the lookup.
            if (brokerService.waitUntilStarted()) {
                log.info("Trying to obtain httpTransportServer from JMS broker (get connector)");
                TransportConnector tc = brokerService.getConnectorByName(JMS_HTTP_TRANSPORT_CONNECTOR_BEAN_NAME);
                if (tc != null) {
                    try {
                        // A checked exception from getServer, or a ClassCastException when the
                        // connector's server is another type, is rethrown wrapped in a
                        // RuntimeException.
                        httpTransportServer = (SlmHttpTransportServer)tc.getServer();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        log.info("httpTransportServer: " + httpTransportServer);
        return httpTransportServer;
    }

}
