package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;

/**
 * Save and finish form panel processor
 */
public interface SaveAndFinishProcessor {
	/**
	 * Save form panel content and connect with workflow
	 *
	 * @param domainObjectFormPanel
	 * @param closeHandler
	 */
	void process(IDomainObjectFormPanel domainObjectFormPanel, SaveAndFinishHandler closeHandler);
}
