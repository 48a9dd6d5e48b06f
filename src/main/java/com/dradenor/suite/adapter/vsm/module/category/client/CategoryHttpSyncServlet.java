/*
 * Receives category DTOs through the inherited HTTP sync servlet and forwards every one, without
 * filtering, as an app event of type VSM_MATERIAL_GROUP_EXTERNALLY_UPDATED over the VSM JMS
 * synchronizer. init passes the servlet context and the builder bean name to SyncServletUtil, and
 * the builder and synchronizer are supplied through the two setters, which must happen before sync
 * runs.
 */
package com.dradenor.suite.adapter.vsm.module.category.client;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.melnenix.vsm.sync.dto.CategoryDTO;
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
public class CategoryHttpSyncServlet extends SpringHttpSyncClientServlet<CategoryDTO> implements ISyncServlet {

    private final Logger logger = Log.getLogger(CategoryHttpSyncServlet.class);

    private VsmJmsSynchronizer vsmJmsSynchronizer;
    private BaseAppEventBuilderImpl categoryVsmEventBuilder;

    @Override
    public void init() throws ServletException {
        SyncServletUtil.initBeans(this, getServletContext(), "categoryVsmAdapterEventBuilder");
    }

    @Override
    public void setVsmJmsSynchronizer(VsmJmsSynchronizer vsmJmsSynchronizer) {
        this.vsmJmsSynchronizer = vsmJmsSynchronizer;
    }

    @Override
    public void setBaseAppEventBuilderImpl(BaseAppEventBuilderImpl eventBuilder) {
        categoryVsmEventBuilder = eventBuilder;
    }

    @Override
    protected void sync(CategoryDTO dto) throws Exception {
        logger.info("Received CategoryDTO: " + new XStream().toXML(dto));

        // The XStream dump above is built only for logging; if building or sending fails, the
        // exception leaves sync and no success message is logged.
        AppEvent appEvent = categoryVsmEventBuilder.build(dto, "VSM_MATERIAL_GROUP_EXTERNALLY_UPDATED");
        vsmJmsSynchronizer.send(appEvent);
        logger.info("CategoryDTO has been sent successfully");
    }
}
