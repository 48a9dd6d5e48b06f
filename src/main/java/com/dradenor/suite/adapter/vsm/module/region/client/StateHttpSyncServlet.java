/*
 * Receives state records pushed over HTTP and passes them on as JMS application events. The
 * inherited servlet base class calls sync for each StateDTO. Sync logs it as XML, builds an
 * AppEvent of type VSM_REGION_EXTERNALLY_UPDATED with the region event builder, and sends it
 * through the synchronizer. The two collaborator fields are assigned only through their setters
 * and must be set before a request arrives.
 */
package com.dradenor.suite.adapter.vsm.module.region.client;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.melnenix.vsm.sync.dto.StateDTO;
import com.thoughtworks.xstream.XStream;
import com.dradenor.suite.adapter.vsm.messaging.service.VsmJmsSynchronizer;
import com.dradenor.suite.adapter.vsm.module.ISyncServlet;
import com.dradenor.suite.adapter.vsm.module.SyncServletUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;

import javax.servlet.ServletException;

public class StateHttpSyncServlet extends SpringHttpSyncClientServlet<StateDTO> implements ISyncServlet {

    private final Logger logger = Log.getLogger(StateHttpSyncServlet.class);

    private VsmJmsSynchronizer vsmJmsSynchronizer;

    private BaseAppEventBuilderImpl regionVsmEventBuilder;

    /**
     * Runs once when the servlet starts and hands this instance, its context and the builder bean
     * name to the helper.
     */
    public void init() throws ServletException {
        SyncServletUtil.initBeans(this, getServletContext(), "regionVsmAdapterEventBuilder");
    }

    public void setVsmJmsSynchronizer(final VsmJmsSynchronizer vsmJmsSynchronizer) {
        this.vsmJmsSynchronizer = vsmJmsSynchronizer;
    }

    public void setBaseAppEventBuilderImpl(final BaseAppEventBuilderImpl regionVsmEventBuilder) {
        this.regionVsmEventBuilder = regionVsmEventBuilder;
    }

    /**
     * If build or send throws, the exception goes to the caller, no event is sent and the success
     * line is not logged.
     */
    @Override
    protected void sync(final StateDTO stateDTO) throws Exception {
        logger.info("Received StateDTO: " + new XStream().toXML(stateDTO));

        final AppEvent appEvent = regionVsmEventBuilder.build(stateDTO, "VSM_REGION_EXTERNALLY_UPDATED");
        vsmJmsSynchronizer.send(appEvent);

        logger.info("StateDTO has been sent successfully");
    }
}
