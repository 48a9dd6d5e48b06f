/*
 * Receives supplier organization records over HTTP sync, logs each one as XML, wraps it in an
 * application event of type VSM_SUPPLIER_EXTERNALLY_UPDATED and forwards that event through the
 * JMS synchronizer. The synchronizer and the event builder are held in fields set through the
 * ISyncServlet setters. init passes the event builder's bean name to SyncServletUtil, so both
 * collaborators must be in place before sync handles a record.
 */
package com.dradenor.suite.adapter.vsm.module.supplier.client;

import com.melnenix.sync.client.servlet.HttpSyncClientServlet;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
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
public class SupplierHttpSyncServlet extends HttpSyncClientServlet<SupplierOrganizationDTO> implements ISyncServlet {
    private final Logger logger = Log.getLogger(SupplierHttpSyncServlet.class);
    private VsmJmsSynchronizer vsmJmsSynchronizer;
    private BaseAppEventBuilderImpl supplierVsmEventBuilder;

    /**
     * The servlet container calls init once before the servlet serves requests, so this setup
     * precedes every sync call.
     */
    @Override
    public void init() throws ServletException {
        SyncServletUtil.initBeans(this, getServletContext(), "supplierVsmAdapterEventBuilder");
    }
    
    @Override
    public void setVsmJmsSynchronizer(VsmJmsSynchronizer vsmJmsSynchronizer) {
        this.vsmJmsSynchronizer = vsmJmsSynchronizer;
    }
    
    @Override
    public void setBaseAppEventBuilderImpl(BaseAppEventBuilderImpl eventBuilder) {
        this.supplierVsmEventBuilder = eventBuilder;
    }
    
    /**
     * Any exception from building or sending the event propagates out of sync rather than being
     * logged here, and the success message is logged only after send returns.
     */
    @Override
    protected void sync(SupplierOrganizationDTO supplierDTO) throws Exception {
        // A new XStream instance is created on each call only to render the DTO for the log line.
        logger.info("Received SupplierDTO: " + new XStream().toXML(supplierDTO));

        AppEvent supplierEvent = supplierVsmEventBuilder.build(supplierDTO, "VSM_SUPPLIER_EXTERNALLY_UPDATED");
        vsmJmsSynchronizer.send(supplierEvent);
        logger.info("SupplierDTO has been sent successfully");
    }
}
