/*
 * Receives organization DTOs through the Spring HTTP sync client servlet and forwards each one as
 * an application event over JMS. init passes this servlet, its context and the event builder bean
 * name to SyncServletUtil.initBeans, and the synchronizer and builder arrive through the two
 * ISyncServlet setters. sync uses both of them, so they must be set before the first DTO arrives.
 */
package com.dradenor.suite.adapter.vsm.module.organization.client;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.melnenix.vsm.sync.dto.OrganizationDTO;
import com.thoughtworks.xstream.XStream;
import com.dradenor.suite.adapter.vsm.messaging.service.VsmJmsSynchronizer;
import com.dradenor.suite.adapter.vsm.module.ISyncServlet;
import com.dradenor.suite.adapter.vsm.module.SyncServletUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;

import javax.servlet.ServletException;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class OrganizationHttpSyncServlet extends SpringHttpSyncClientServlet<OrganizationDTO> implements ISyncServlet {

    private final Logger logger = Log.getLogger(OrganizationHttpSyncServlet.class);

    private VsmJmsSynchronizer vsmJmsSynchronizer;
    private BaseAppEventBuilderImpl organizationVsmEventBuilder;

    @Override
    public void init() throws ServletException {
        SyncServletUtil.initBeans(this, getServletContext(), "organizationVsmAdapterEventBuilder");
    }

    @Override
    public void setVsmJmsSynchronizer(VsmJmsSynchronizer vsmJmsSynchronizer) {
        this.vsmJmsSynchronizer = vsmJmsSynchronizer;
    }

    @Override
    public void setBaseAppEventBuilderImpl(BaseAppEventBuilderImpl eventBuilder) {
        this.organizationVsmEventBuilder = eventBuilder;
    }

    @Override
    protected void sync(OrganizationDTO dto) throws Exception {
        // Serializes the whole DTO to XML with a new XStream on every call and logs it at info
        // level.
        logger.info("Received OrganizationDTO: " + new XStream().toXML(dto));
        // The event is built with the fixed type "VSM_ORGANIZATION_EXTERNALLY_UPDATED".
        AppEvent appEvent = organizationVsmEventBuilder.build(dto, "VSM_ORGANIZATION_EXTERNALLY_UPDATED");
        // If sending throws, the exception leaves sync and the success message is not logged.
        vsmJmsSynchronizer.send(appEvent);
        logger.info("OrganizationDTO has been sent successfully");
    }
}
