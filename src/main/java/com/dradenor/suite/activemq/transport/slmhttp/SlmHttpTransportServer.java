/*
 * Serves as the transport server behind the broker's HTTP connector. It opens no socket and its
 * start and stop do nothing. It holds the factory, options and wire format that
 * SlmHttpTunnelServlet copies into the servlet context, where the tunnel servlet uses them to
 * create transports. Its accept listener, inherited from TransportServerSupport, is published the
 * same way.
 */
package com.dradenor.suite.activemq.transport.slmhttp;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;

import org.apache.activemq.command.BrokerInfo;
import org.apache.activemq.transport.TransportServerSupport;
import org.apache.activemq.transport.util.TextWireFormat;
import org.apache.activemq.transport.xstream.XStreamWireFormat;
import org.apache.activemq.util.ServiceStopper;

public class SlmHttpTransportServer extends TransportServerSupport {
    private TextWireFormat wireFormat;

    public SlmHttpTransportServer(URI location, SlmHttpTransportFactory transportFactory) {
        super(location);
        this.transportFactory = transportFactory;
    }

    private SlmHttpTransportFactory transportFactory;

    /**
     * Created on first call and then cached, so every caller gets the same instance; subclasses
     * change the format by overriding createWireFormat.
     */
    public TextWireFormat getWireFormat() {
        if (wireFormat == null) {
            wireFormat = createWireFormat();
        }
        return wireFormat;
    }

    protected TextWireFormat createWireFormat() {
        return new XStreamWireFormat();
    }

    public void setBrokerInfo(BrokerInfo brokerInfo) {
    }

    protected void doStart() throws Exception {
    }

    protected void doStop(ServiceStopper stopper) throws Exception {
    }

    /**
     * Returns null because no listening socket exists; traffic arrives through the servlet
     * container.
     */
    public InetSocketAddress getSocketAddress() {
        return null;
    }

    public boolean isSslServer() {
        return false;
    }

    public SlmHttpTransportFactory getTransportFactory() {
        return transportFactory;
    }

    /**
     * Exposes the inherited transportOptions map so the servlet can publish it as a context
     * attribute.
     */
    public Map<String, Object> getTransportOptions() {
        return this.transportOptions;
    }
}
