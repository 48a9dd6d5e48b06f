package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;

/**
 * Close form panel processor.
 */
public interface CloseProcessor {

	/**
	 * Closes form page.
	 *
	 * @param <T> IDomainObjectFormPanel
	 * @param formPanel IDomainObjectFormPanel
	 * @param handler CloseHandler
	 * @param force boolean
	 *
	 * @see IDomainObjectFormPanel
	 */
	<T extends IDomainObjectFormPanel> void process(T formPanel, CloseHandler handler, boolean force);

	/**
	 * Closes and replace form page
	 * 
	 * @param <T> IDomainObjectFormPanel
	 * @param formPanel IDomainObjectFormPanel to close
	 * @param handler CloseHandler
	 * @param force boolean
	 * @param replace boolean
	 */
	<T extends IDomainObjectFormPanel> void process(T formPanel, CloseHandler handler, boolean force, boolean replace);
}
