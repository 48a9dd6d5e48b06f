/*
 * Receives user-group DTOs through the inherited HTTP sync servlet and forwards those of the SLM
 * application as app events over the VSM JMS synchronizer. init hands the servlet context and the
 * builder bean name to SyncServletUtil, and the event builder and synchronizer arrive through the
 * two setters. sync uses both, so they must be set before any DTO arrives.
 */
package com.dradenor.suite.adapter.vsm.module.accountgroup.client;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.melnenix.vsm.sync.dto.UserGroupDTO;
import com.thoughtworks.xstream.XStream;
import com.dradenor.suite.adapter.vsm.messaging.service.VsmJmsSynchronizer;
import com.dradenor.suite.adapter.vsm.module.ISyncServlet;
import com.dradenor.suite.adapter.vsm.module.SyncServletUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;

import javax.servlet.ServletException;

public class AccountGroupHttpSyncServlet extends SpringHttpSyncClientServlet<UserGroupDTO> implements ISyncServlet {

    private final Logger logger = Log.getLogger(AccountGroupHttpSyncServlet.class);

    private VsmJmsSynchronizer vsmJmsSynchronizer;
    private BaseAppEventBuilderImpl accountGroupVsmEventBuilder;

    @Override
    public void init() throws ServletException {
        SyncServletUtil.initBeans(this, getServletContext(), "accountGroupVsmAdapterEventBuilder");
    }

    @Override
    public void setVsmJmsSynchronizer(VsmJmsSynchronizer vsmJmsSynchronizer) {
        this.vsmJmsSynchronizer = vsmJmsSynchronizer;
    }

    @Override
    public void setBaseAppEventBuilderImpl(BaseAppEventBuilderImpl eventBuilder) {
        accountGroupVsmEventBuilder = eventBuilder;
    }

    @Override
    protected void sync(UserGroupDTO dto) throws Exception {
        logger.info("Received UserGroupDTO: " + new XStream().toXML(dto));

        // Process only account group which belong to SLM module
        if ("SLM".equals(dto.getSuiteApp())) {
            AppEvent appEvent = accountGroupVsmEventBuilder.build(dto, "VSM_ACCOUNT_GROUP_EXTERNALLY_UPDATED");
            vsmJmsSynchronizer.send(appEvent);
            logger.info("UserGroupDTO has been sent successfully");
        } else {
            logger.info("Incompatible UserGroupDTO. Application: " + dto.getSuiteApp());
        }

    }
}
