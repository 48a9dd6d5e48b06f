// Stand-in for HttpSyncClientConfigurator of the Melnenix VSM sync client library
// (com.melnenix.sync.client), which no registry serves. The real one registers this client's push
// servlets with a VSM server; none runs here, so configuring only logs.
package com.melnenix.sync.client.config;

import org.apache.commons.logging.LogFactory;

public class HttpSyncClientConfigurator {

    public void doConfigure() {
        LogFactory.getLog(HttpSyncClientConfigurator.class).info("No VSM sync server to register the sync client with");
    }
}
