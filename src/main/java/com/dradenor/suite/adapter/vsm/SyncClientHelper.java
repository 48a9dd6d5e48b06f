/*
 * Runs the sync client setup once through the Initializable init hook, when the
 * configureSyncClient flag allows it. The configurator and the flag are set through setters before
 * init is called.
 */
package com.dradenor.suite.adapter.vsm;

import com.melnenix.sync.client.config.HttpSyncClientConfigurator;
import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

/**
 * Helps to initialize Sync Client asynchronously.
 */
public class SyncClientHelper implements Initializable {

    private final Logger logger = Log.getLogger(SyncClientHelper.class);

    private HttpSyncClientConfigurator syncClientConfigurator;
    private boolean configureSyncClient;
    private boolean initialized;

    @Override
    public void init() {
        // If the flag is false, initialized stays false. Each later init call then logs the skip
        // again, and it can still configure if the flag has since been set to true.
        if (!initialized) {
            if (configureSyncClient) {
                logger.info("Configuring sync client asynchronously");

                // avoid repeatedly initialization
                initialized = true;
                // The flag is set before this call, so if doConfigure throws, later init calls do
                // not try again. The configurator must already be set here, or this line throws
                // NullPointerException.
                syncClientConfigurator.doConfigure();
            } else {
                logger.info("Skip to configure sync client");
            }
        }
    }

    public HttpSyncClientConfigurator getSyncClientConfigurator() {
        return syncClientConfigurator;
    }

    public void setSyncClientConfigurator(HttpSyncClientConfigurator syncClientConfigurator) {
        this.syncClientConfigurator = syncClientConfigurator;
    }

    public boolean isConfigureSyncClient() {
        return configureSyncClient;
    }

    public void setConfigureSyncClient(boolean configureSyncClient) {
        this.configureSyncClient = configureSyncClient;
    }

}
