/*
 * Receives region records pushed over HTTP and republishes each one on a JMS synchronizer. The
 * inherited servlet base class delivers each RegionDTO to sync. Sync logs the record as XML, wraps
 * it in an AppEvent of type VSM_REGION_EXTERNALLY_UPDATED using the region event builder, and
 * sends it. Only the setters fill the synchronizer and builder fields, so a sync that runs before
 * they are set fails with a NullPointerException.
 */
package com.dradenor.suite.adapter.vsm.module.region.client;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.melnenix.vsm.sync.dto.RegionDTO;
import com.thoughtworks.xstream.XStream;
import com.dradenor.suite.adapter.vsm.messaging.service.VsmJmsSynchronizer;
import com.dradenor.suite.adapter.vsm.module.ISyncServlet;
import com.dradenor.suite.adapter.vsm.module.SyncServletUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;

import javax.servlet.ServletException;

public class RegionHttpSyncServlet extends SpringHttpSyncClientServlet<RegionDTO> implements ISyncServlet {

    private final Logger logger = Log.getLogger(RegionHttpSyncServlet.class);

    private VsmJmsSynchronizer vsmJmsSynchronizer;

    private BaseAppEventBuilderImpl regionVsmEventBuilder;

    /**
     * Runs at servlet start and gives the helper this servlet, its context and the name of the
     * event builder bean.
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
     * A failure in build or send leaves this method through its throws clause, so nothing is sent
     * and the second log line is skipped.
     */
    @Override
    protected void sync(final RegionDTO regionDTO) throws Exception {
        logger.info("Received RegionDTO: " + new XStream().toXML(regionDTO));

        final AppEvent appEvent = regionVsmEventBuilder.build(regionDTO, "VSM_REGION_EXTERNALLY_UPDATED");
        vsmJmsSynchronizer.send(appEvent);

        logger.info("RegionDTO has been sent successfully");
    }
}
