package com.dradenor.suite.adapter.vsm.module;

import com.melnenix.sync.client.config.HttpSyncClientConfigurator;
import com.dradenor.suite.adapter.vsm.messaging.service.VsmJmsSynchronizer;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;

/**
 * Generic servlet used for synchronization.
 * 
 */
public interface ISyncServlet {

	/**
	 * Sets the vsm jms synchronizer.
	 * 
	 * @param vsmJmsSynchronizer the new vsm jms synchronizer
	 */
	void setVsmJmsSynchronizer(VsmJmsSynchronizer vsmJmsSynchronizer);

	/**
	 * Sets the base app event builder impl.
	 * 
	 * @param baseAppEventBuilder the new base app event builder impl
	 */
	void setBaseAppEventBuilderImpl(BaseAppEventBuilderImpl baseAppEventBuilder);

	/**
	 * Sets the configurator.
	 * 
	 * @param configurator the new configurator
	 */
	void setConfigurator(HttpSyncClientConfigurator configurator);
	
}
