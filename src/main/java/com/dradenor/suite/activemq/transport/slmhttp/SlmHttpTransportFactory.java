/*
 * Builds the broker side of the slmhttp transport for a bind URI. doBind copies the URI's query
 * parameters, keeps only those prefixed "transport." and hands them to the new server object.
 */
package com.dradenor.suite.activemq.transport.slmhttp;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.activemq.transport.TransportServer;
import org.apache.activemq.transport.http.HttpTransportFactory;
import org.apache.activemq.util.IOExceptionSupport;
import org.apache.activemq.util.IntrospectionSupport;
import org.apache.activemq.util.URISupport;

/**
 * Factory of the "slmhttp" transport: the broker side is a {@link SlmHttpTransportServer} that opens no socket
 * of its own; the application's {@link SlmHttpTunnelServlet} serves its HTTP requests.
 */
public class SlmHttpTransportFactory extends HttpTransportFactory {

    @Override
    public TransportServer doBind(URI location) throws IOException {
        try {
            // A mutable copy is needed because extractProperties removes matched entries from the
            // map it is given and strips the prefix, e.g. ?transport.soTimeout=5000 yields
            // soTimeout=5000.
            Map<String, String> options = new HashMap<String, String>(URISupport.parseParameters(location));
            SlmHttpTransportServer result = new SlmHttpTransportServer(location, this);
            Map<String, Object> transportOptions = IntrospectionSupport.extractProperties(options, "transport.");
            result.setTransportOption(transportOptions);
            return result;
        } catch (Exception e) {
            // Any failure while parsing the URI or building the server surfaces as an IOException,
            // the only checked exception doBind declares.
            throw IOExceptionSupport.create(e);
        }
    }
}
