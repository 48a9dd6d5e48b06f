// Stand-in for the outside servers the adapters call and that have no working mock client in the code:
// the VSM supplier web service (SOAP, VsmSupplierWebServiceClient), the sourcing RFx REST service
// (SourcingRestClient) and the spend REST service (SpendRestClient; the code's mock spend client answers
// nothing). One small HTTP server on this machine (stubs.port), started with the suite
// (stubs.start) and stopped with it; each service keeps in memory the data it was given.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public class StandInServer implements ApplicationListener<ApplicationEvent> {

    private static final Log LOG = LogFactory.getLog(StandInServer.class);

    private int port;
    private boolean start;
    private HttpServer server;

    public void setPort(int port) {
        this.port = port;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    @Override
    public synchronized void onApplicationEvent(ApplicationEvent event) {
        if (event instanceof ContextRefreshedEvent && start && server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            } catch (BindException e) {
                LOG.warn("Port " + port + " is taken: the stand-ins already running there answer");
                return;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext(VsmSupplierServiceStandIn.PATH, new VsmSupplierServiceStandIn());
            server.createContext(SourcingRfxStandIn.PATH, new SourcingRfxStandIn());
            server.createContext(SpendStandIn.PATH, new SpendStandIn());
            server.start();
            LOG.info("Stand-ins of VSM, sourcing and spend on http://localhost:" + port);
        } else if (event instanceof ContextClosedEvent && server != null) {
            server.stop(0);
            server = null;
        }
    }
}
