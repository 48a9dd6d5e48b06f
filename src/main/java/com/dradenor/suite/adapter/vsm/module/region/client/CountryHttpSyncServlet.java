/*
 * Receives country records pushed over HTTP and forwards each one to a JMS synchronizer as an
 * application event. The inherited servlet base class hands each CountryDTO to sync. Sync logs the
 * record as XML, builds an AppEvent of type VSM_REGION_EXTERNALLY_UPDATED and sends it. Both
 * collaborators live in fields that only the two setters assign, so both must be set before the
 * first sync call.
 */
package com.dradenor.suite.adapter.vsm.module.region.client;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.melnenix.vsm.sync.dto.CountryDTO;
import com.thoughtworks.xstream.XStream;
import com.dradenor.suite.adapter.vsm.messaging.service.VsmJmsSynchronizer;
import com.dradenor.suite.adapter.vsm.module.ISyncServlet;
import com.dradenor.suite.adapter.vsm.module.SyncServletUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;

import javax.servlet.ServletException;

public class CountryHttpSyncServlet extends SpringHttpSyncClientServlet<CountryDTO> implements ISyncServlet {

    private final Logger logger = Log.getLogger(CountryHttpSyncServlet.class);

    private VsmJmsSynchronizer vsmJmsSynchronizer;

    private BaseAppEventBuilderImpl regionVsmEventBuilder;

    /**
     * Runs at servlet start and passes this servlet, its context and the builder bean name to the
     * shared helper.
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
     * An exception from the builder or the send propagates out of sync, and the success message is
     * then never logged.
     */
    @Override
    protected void sync(final CountryDTO countryDTO) throws Exception {
        logger.info("Received CountryDTO: " + new XStream().toXML(countryDTO));

        final AppEvent appEvent = regionVsmEventBuilder.build(countryDTO, "VSM_REGION_EXTERNALLY_UPDATED");
        vsmJmsSynchronizer.send(appEvent);

        logger.info("CountryDTO has been sent successfully");
    }
}
