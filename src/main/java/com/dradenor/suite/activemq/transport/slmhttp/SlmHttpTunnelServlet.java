/*
 * Serves the ActiveMQ HTTP tunnel only when the configuration flag activemq.transport.http.start
 * is true. At init it reads that flag from the Spring web context. When the flag is set, it
 * fetches the broker factory bean, waits for the broker's HTTP transport server, and places that
 * server's listener, factory, options and wire format into servlet context attributes before the
 * inherited init runs. When the flag is off, every request gets 404.
 */
package com.dradenor.suite.activemq.transport.slmhttp;

import com.dradenor.suite.activemq.ActiveMqBrokerFactoryBeanWrapper;
import com.dradenor.suite.common.config.ApplicationConfigurationProperties;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.activemq.transport.http.HttpTunnelServlet;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SlmHttpTunnelServlet extends HttpTunnelServlet {

    /**
     * Stays false when the properties bean yields null, which disables the servlet.
     */
    private boolean httpTransportEnabled;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() throws ServletException {
        // getRequiredWebApplicationContext throws IllegalStateException when no root Spring
        // context is registered, so init fails early.
        ApplicationConfigurationProperties applicationConfigurationProperties =
                (ApplicationConfigurationProperties) WebApplicationContextUtils.
                        getRequiredWebApplicationContext(getServletContext()).getBean("applicationConfigurationProperties");
        if (applicationConfigurationProperties != null) {
            httpTransportEnabled = applicationConfigurationProperties.getBoolean(
                    ActiveMqBrokerFactoryBeanWrapper.KEY_ACTIVEMQ_TRANSPORT_HTTP_START);
        }
        if (httpTransportEnabled) {
            // The "&" prefix makes Spring return the factory bean itself rather than the broker
            // object it produces.
            ActiveMqBrokerFactoryBeanWrapper brokerFactory =
                    (ActiveMqBrokerFactoryBeanWrapper) WebApplicationContextUtils.getRequiredWebApplicationContext(
                            getServletContext()).getBean("&jmsBrokerFactory");

            if (brokerFactory == null) {
                throw new ServletException("BrokerFactory is not present");
            }
            // This can block for as long as the broker takes to start, delaying servlet init.
            SlmHttpTransportServer httpTransportServer = brokerFactory.getHttpTransportServer();
            if (httpTransportServer == null) {
                throw new ServletException("HttpTransportServer is not present");
            }

            // The four attributes must be set before super.init(), which reads them from the
            // servlet context to set up the tunnel.
            getServletContext().setAttribute("acceptListener", httpTransportServer.getAcceptListener());
            getServletContext().setAttribute("transportFactory", httpTransportServer.getTransportFactory());
            getServletContext().setAttribute("transportOptions", httpTransportServer.getTransportOptions());
            getServletContext().setAttribute("wireFormat", httpTransportServer.getWireFormat());
            // When disabled, super.init() never runs, so service must not delegate to the
            // superclass.
            super.init();
        }
    }

    /**
     * service method
     *
     * @param req request
     * @param res response
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     */
    @Override
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        if (httpTransportEnabled) {
            super.service(req, res);
        } else {
            // A disabled tunnel answers 404 as if the servlet were not mapped.
            res.setStatus(404);
        }
    }

}
